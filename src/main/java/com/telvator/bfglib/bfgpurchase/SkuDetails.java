/*
 * Reads one product's JSON once, in the constructor, into fields that the getters return
 * unchanged; the raw JSON is kept only for toString.
 */
package com.telvator.bfglib.bfgpurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store's description of one product, read from its JSON form. Google's JSON names the currency
 * price_currency_code; the JSON built for Amazon products names it currency and has no micros.
 */
public class SkuDetails
{
    private String mItemType;
    private String mJson;
    private String mSku;
    private String mPrice;
    private String mPriceMicros;
    private String mCurrencyCode;
    private String mTitle;
    private String mDescription;

    public SkuDetails(String itemType, String json) throws JSONException
    {
        mItemType = itemType;
        mJson = json;
        // Malformed JSON throws JSONException here, so no SkuDetails is created.
        JSONObject o = new JSONObject(json);
        // optString gives an empty string for a missing key, so the SKU, price, title and
        // description are never null.
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        // Null when the key is absent, as in Amazon JSON, rather than an empty string.
        mPriceMicros = o.has("price_amount_micros") ? o.optString("price_amount_micros") : null;
        // The Google key wins when both keys are present; with neither, the currency code is null.
        mCurrencyCode = o.has("price_currency_code") ? o.optString("price_currency_code") : o.optString("currency", null);
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getItemType()
    {
        return mItemType;
    }

    public String getSku()
    {
        return mSku;
    }

    public String getPrice()
    {
        return mPrice;
    }

    public String getPriceMicros()
    {
        return mPriceMicros;
    }

    public String getCurrencyCode()
    {
        return mCurrencyCode;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String toString()
    {
        return "SkuDetails:" + mJson;
    }
}
