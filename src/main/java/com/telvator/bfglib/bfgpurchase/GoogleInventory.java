/*
 * Keeps owned Google purchases in a map keyed by SKU, next to the product details held by
 * Inventory.
 */
package com.telvator.bfglib.bfgpurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product descriptions and owned Google purchases, as the last inventory query returned them.
 */
public class GoogleInventory extends Inventory implements PublicInventory
{
    private Map<String, GooglePurchase> mPurchaseMap = new HashMap<String, GooglePurchase>();

    public void addPurchase(GooglePurchase purchase)
    {
        // A second purchase with the same SKU replaces the first.
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    public GooglePurchase getPurchase(String sku)
    {
        return mPurchaseMap.get(sku);
    }

    public void eraseAllPurchases()
    {
        mPurchaseMap.clear();
    }

    public List<String> getAllOwnedSkus()
    {
        // Returns a fresh list on each call, in the map's unspecified order.
        return new ArrayList<String>(mPurchaseMap.keySet());
    }
}
