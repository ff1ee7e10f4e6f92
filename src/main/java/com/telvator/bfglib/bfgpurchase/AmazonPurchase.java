/*
 * Holds an Amazon Appstore purchase in the fields of Purchase plus Amazon's own receipt id, user
 * id, item text and test flag, all fixed by the constructor.
 */
package com.telvator.bfglib.bfgpurchase;

/**
 * An Amazon Appstore purchase: the receipt's text form, its id, and the Amazon user it belongs to.
 */
public class AmazonPurchase extends Purchase
{
    private String mItemString;
    private String mReceiptId;
    private String mUserId;
    private boolean mTestTransaction;

    /**
     * Item type, SKU and currency go into the base class fields.
     */
    public AmazonPurchase(String itemType, String itemString, String sku, String receiptId, String userId, boolean testTransaction, String currency)
    {
        mItemType = itemType;
        mItemString = itemString;
        mSku = sku;
        mReceiptId = receiptId;
        mUserId = userId;
        mTestTransaction = testTransaction;
        mCurrencyCode = currency;
    }

    public String getItemString()
    {
        return mItemString;
    }

    public String getReceiptId()
    {
        return mReceiptId;
    }

    public String getUserId()
    {
        return mUserId;
    }

    public boolean getTestTransaction()
    {
        return mTestTransaction;
    }

    /**
     * The item text and the test flag are left out of this form.
     */
    public String toString()
    {
        return "AmazonPurchase(type:" + mItemType + ", sku:" + mSku + ", receiptId:" + mReceiptId + ", user:" + mUserId + ")";
    }
}
