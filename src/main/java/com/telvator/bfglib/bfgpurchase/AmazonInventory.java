/*
 * Holds Amazon purchases in memory keyed by SKU, answering which SKUs are owned, optionally
 * filtered by item type, and returning single purchases by SKU.
 */
package com.telvator.bfglib.bfgpurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  AmazonInventory extends Inventory
{
    private Map<String, AmazonPurchase> mPurchaseMap = new HashMap<String, AmazonPurchase>();

    public void addPurchase(AmazonPurchase purchase)
    {
        // Adding a purchase whose SKU is already present replaces the earlier one.
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    public void erasePurchase(String productId)
    {
        if(mPurchaseMap.containsKey(productId))
        {
            mPurchaseMap.remove(productId);
        }
    }

    public List<String> getAllOwnedSkus()
    {
        // Returns a new list, so callers may change it without affecting the inventory; its order
        // follows the HashMap and is unspecified.
        return new ArrayList<String>(mPurchaseMap.keySet());
    }

    public List<String> getAllOwnedSkus(String itemType)
    {
        List<String> result = new ArrayList<String>();
        for(AmazonPurchase p : mPurchaseMap.values())
        {
            // Each stored purchase needs a non-null item type here.
            if(p.getItemType().equals(itemType))
            {
                result.add(p.getSku());
            }
        }
        return result;
    }

    public List<Purchase> getAllPurchases()
    {
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }

    public AmazonPurchase getPurchase(String sku)
    {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku)
    {
        return mPurchaseMap.containsKey(sku);
    }
}
