/*
 * Stand-in for the Amazon Appstore client's store and account (stubs/): an in-memory catalogue,
 * the signed-in user and the user's receipts. Not part of the SDK's API: a test fills it, and only
 * a test's own setPaid(true) lets a purchase go through.
 */
package com.amazon.device.iap;

import com.amazon.device.iap.model.Price;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInAppstore {
    private static final Map<String, Product> products = new HashMap<String, Product>();
    private static final List<Receipt> receipts = new ArrayList<Receipt>();
    private static UserData user = new UserData("local-user", "US");
    private static boolean paid = false;
    private static int receiptCount = 0;

    private StandInAppstore() {
    }

    /** Empties the store, signs the local user in again and answers unpaid. */
    public static synchronized void reset() {
        products.clear();
        receipts.clear();
        user = new UserData("local-user", "US");
        paid = false;
    }

    public static synchronized void addProduct(String sku, ProductType type, String price, String currency,
                                               String title, String description) {
        products.put(sku, new Product(sku, type, new Price(new BigDecimal(price), Currency.getInstance(currency)),
                title, description));
    }

    /** null signs the user out of the Amazon client. */
    public static synchronized void setUser(UserData signedIn) {
        user = signedIn;
    }

    public static synchronized void setPaid(boolean purchasesArePaid) {
        paid = purchasesArePaid;
    }

    public static synchronized Receipt addReceipt(String sku, ProductType type, boolean canceled) {
        Receipt receipt = new Receipt("receipt-" + (++receiptCount), sku, type, canceled);
        receipts.add(receipt);
        return receipt;
    }

    static synchronized UserData user() {
        return user;
    }

    static synchronized boolean isPaid() {
        return paid;
    }

    static synchronized Product product(String sku) {
        return products.get(sku);
    }

    static synchronized boolean owns(String sku) {
        for (Receipt receipt : receipts) {
            if (receipt.getSku().equals(sku) && !receipt.isCanceled()) {
                return true;
            }
        }
        return false;
    }

    static synchronized List<Receipt> receipts() {
        return new ArrayList<Receipt>(receipts);
    }
}
