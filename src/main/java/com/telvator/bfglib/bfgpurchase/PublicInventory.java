package com.telvator.bfglib.bfgpurchase;

import java.util.List;
import java.util.Set;

/**
 * Read-only view of the Google inventory that bfgPurchaseGoogle hands out.
 */
public interface PublicInventory
{
    /**
     * These are the same lookups as Inventory, but callers get no way to add descriptions.
     */
    SkuDetails getSkuDetails(String sku);

    boolean hasDetails(String sku);

    Set<String> getSkuDetailsKeySet();

    GooglePurchase getPurchase(String sku);

    List<String> getAllOwnedSkus();
}
