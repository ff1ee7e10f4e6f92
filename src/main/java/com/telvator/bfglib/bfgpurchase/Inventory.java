package com.telvator.bfglib.bfgpurchase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Product descriptions by SKU, shared by the stores' inventories; each store adds its own owned
 * purchases.
 */
public abstract class Inventory
{
    protected Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

    public void addSkuDetails(SkuDetails details)
    {
        // A second description for the same SKU replaces the first, so the map keeps at most one
        // description per SKU.
        mSkuMap.put(details.getSku(), details);
    }

    public SkuDetails getSkuDetails(String sku)
    {
        return mSkuMap.get(sku);
    }

    public boolean hasDetails(String sku)
    {
        return mSkuMap.containsKey(sku);
    }

    public Set<String> getSkuDetailsKeySet()
    {
        return mSkuMap.keySet();
    }
}
