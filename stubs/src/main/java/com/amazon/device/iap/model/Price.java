/*
 * Stand-in for the Amazon Appstore in-app purchasing SDK model (stubs/): billing is an outside
 * service that cannot be reached here; see com.amazon.device.iap.PurchasingService.
 */
package com.amazon.device.iap.model;

import java.math.BigDecimal;
import java.util.Currency;

public final class Price {
    private final BigDecimal value;
    private final Currency currency;

    public Price(BigDecimal value, Currency currency) {
        this.value = value;
        this.currency = currency;
    }

    public BigDecimal getValue() {
        return value;
    }

    public Currency getCurrency() {
        return currency;
    }
}
