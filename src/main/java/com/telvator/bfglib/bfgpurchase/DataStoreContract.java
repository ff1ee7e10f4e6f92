/*
 * Names the tables and columns of the three purchase tables, shared by DataStoreOpenHelper's
 * CREATE and DROP statements and by the data stores' queries, so each name is defined in one
 * place.
 */
package com.telvator.bfglib.bfgpurchase;

import android.provider.BaseColumns;

// Schema for the purchase tables.
public final class DataStoreContract
{
    /**
     * BaseColumns supplies _ID, the "_id" integer primary key each table here starts with; the
     * data stores use it to delete single rows and to order results.
     */
    public static abstract class AmazonEntry implements BaseColumns
    {
        public static final String TABLE_NAME                   = "amazon_purchases";
        public static final String COLUMN_NAME_ITEM_TYPE        = "itemType";
        public static final String COLUMN_NAME_ITEM_STRING      = "itemString";
        public static final String COLUMN_NAME_SKU              = "sku";
        public static final String COLUMN_NAME_RECEIPTID        = "receiptId";
        public static final String COLUMN_NAME_PRICE            = "price";
        public static final String COLUMN_NAME_SERVER_TIME      = "txTime";
        public static final String COLUMN_NAME_USER_ID          = "userId";
        public static final String COLUMN_NAME_TEST_TRANSACTION = "testTransaction";
        public static final String COLUMN_NAME_CURRENCY         = "currency";
        public static final String COLUMN_NAME_RECEIPT          = "receipt";
    }

    /**
     * originalJSON, signature and receipt hold encrypted bytes written by GoogleDataStore, while
     * the price and currency columns are plain text.
     */
    public static abstract class GoogleEntry implements BaseColumns
    {
        public static final String TABLE_NAME               = "google_purchases";
        public static final String COLUMN_NAME_ORIGINAL_JSON = "originalJSON";
        public static final String COLUMN_NAME_SIGNATURE    = "signature";
        public static final String COLUMN_NAME_ITEM_TYPE    = "itemType";
        public static final String COLUMN_NAME_RECEIPT      = "receipt";
        public static final String COLUMN_NAME_PRICE        = "price";
        public static final String COLUMN_NAME_PRICE_MICROS = "priceMicros";
        public static final String COLUMN_NAME_CURRENCY_CODE= "currencyCode";
        public static final String COLUMN_NAME_SERVER_TIME  = "txTime";
    }

    /**
     * productID is declared UNIQUE, so this table holds at most one row per product across all
     * store types.
     */
    public static abstract class ActivePurchaseEntry implements BaseColumns
    {
        public static final String TABLE_NAME               = "active_purchases";
        public static final String COLUMN_NAME_PRODUCT_ID   = "productID";
        public static final String COLUMN_NAME_STORE_TYPE   = "storeType";
    }
}
