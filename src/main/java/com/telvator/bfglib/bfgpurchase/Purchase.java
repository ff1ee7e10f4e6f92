/*
 * Holds the fields common to store purchases, such as SKU, item type, price, currency, receipt and
 * transaction time. It has getters for all of them and setters for the values the data stores fill
 * in after construction. AmazonInventory stores each AmazonPurchase as a Purchase.
 */
package com.telvator.bfglib.bfgpurchase;

public abstract class Purchase
{
    /**
     * Stays 0 until a data store copies the row's _id into it; that value is what
     * AmazonDataStore.delete and GoogleDataStore.delete expect.
     */
    protected   int mDatabaseIndex;             // The database _id
    /**
     * Fields without setters here, such as SKU, order id and package name, are set only by
     * subclasses or same-package code and stay null otherwise.
     */
    protected   String  mItemType,              // ITEM_TYPE
                        mSku,                   // Item SKU
                        mCurrencyCode,
                        mPackageName,
                        mOrderId,
                        mReceipt,
                        mPrice,                 // Currency amount
                        mPriceMicros,
                        mServerTxTime;          // Transaction time.
    protected   long    mPurchaseTime;
    protected   int     mPurchaseState;

    public String getCurrencyCode()
    {
        return mCurrencyCode;
    }

    public int getDatabaseIndex()
    {
        return mDatabaseIndex;
    }

    public String getItemType()
    {
        return mItemType;
    }

    public String getOrderId()
    {
        return mOrderId;
    }

    public String getPackageName()
    {
        return mPackageName;
    }

    public String getPrice()
    {
        return mPrice;
    }

    public String getPriceMicros()
    {
        return mPriceMicros;
    }

    public int getPurchaseState()
    {
        return mPurchaseState;
    }

    public long getPurchaseTime()
    {
        return mPurchaseTime;
    }

    public String getReceipt()
    {
        return mReceipt;
    }

    public String getServerTxTime()
    {
        return mServerTxTime;
    }

    public String getSku()
    {
        return mSku;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.mCurrencyCode = currencyCode;
    }

    public void setDatabaseIndex(int databaseIndex)
    {
        this.mDatabaseIndex = databaseIndex;
    }

    public void setPrice(String price){ this.mPrice = price; }

    public void setPriceMicros(String priceMicros){ this.mPriceMicros = priceMicros; }

    public void setReceipt(String receipt)
    {
        this.mReceipt = receipt;
    }

    public void setServerTxTime(String serverTxTime)
    {
        this.mServerTxTime = serverTxTime;
    }

    /**
     * Each concrete purchase type must supply its own text form.
     */
    abstract public String toString();

}
