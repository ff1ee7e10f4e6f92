/*
 * Parses a Google Play purchase JSON in its constructor into the Purchase fields plus payload and
 * token. It keeps the exact JSON and signature for later signature checks and as the receipt.
 */
package com.telvator.bfglib.bfgpurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase: the store's signed purchase JSON and its signature. The JSON is also
 * kept as the receipt.
 */
public class GooglePurchase extends Purchase
{
    private String mOriginalJson;
    private String mSignature;
    private String mDeveloperPayload;
    private String mToken;

    public GooglePurchase(String itemType, String json, String signature) throws JSONException
    {
        mItemType = itemType;
        mOriginalJson = json;
        mSignature = signature;
        mReceipt = json;
        // Malformed JSON throws JSONException here; missing keys do not, since optString gives ""
        // and optLong/optInt give 0.
        JSONObject o = new JSONObject(json);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Reads "token", falling back to "purchaseToken", and to "" when neither is present.
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getOriginalJson()
    {
        return mOriginalJson;
    }

    public String getSignature()
    {
        return mSignature;
    }

    public String getDeveloperPayload()
    {
        return mDeveloperPayload;
    }

    public String getToken()
    {
        return mToken;
    }

    public String toString()
    {
        return "GooglePurchase(type:" + mItemType + "):" + mOriginalJson;
    }
}
