/*
 * Opens a named SQLite database and creates exactly one purchase table, chosen by the store type
 * given to the constructor, dropping and recreating it on any version change. The constructor only
 * picks the CREATE and DROP statements; SQLiteOpenHelper runs onCreate when the database file is
 * first created and onUpgrade or onDowngrade when the stored version differs from
 * DATABASE_VERSION.
 */
package com.telvator.bfglib.bfgpurchase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataStoreOpenHelper extends SQLiteOpenHelper
{
    /**
     * Changing this makes every existing database drop and recreate its table on the next open,
     * discarding stored rows.
     */
    public static final int DATABASE_VERSION = 4;
    private String dbCreate;
    private String dbDelete;

    public DataStoreOpenHelper(Context context, String StoreType, String databaseName)
    {
        super(context, databaseName, null, DATABASE_VERSION);

        // Matching is case-insensitive against "Amazon", "Google" or the active_purchases table
        // name; any other value leaves both statements null, so StoreType must be one of these
        // three.
        if (StoreType.equalsIgnoreCase("Amazon"))
        {
            this.dbCreate = SQL_CREATE_ENTRIES_AMAZON;
            this.dbDelete = SQL_DELETE_ENTRIES_AMAZON;
        }
        else if (StoreType.equalsIgnoreCase("Google"))
        {
            this.dbCreate = SQL_CREATE_ENTRIES_GOOGLE;
            this.dbDelete = SQL_DELETE_ENTRIES_GOOGLE;
        }
        else if (StoreType.equalsIgnoreCase(DataStoreContract.ActivePurchaseEntry.TABLE_NAME))
        {
            this.dbCreate = SQL_CREATE_ENTRIES_ACTIVE_PURCHASE;
            this.dbDelete = SQL_DELETE_ENTRIES_ACTIVE_PURCHASE;
        }
    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String BLOB_TYPE = " BLOB";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String UNIQUE_KEY = " UNIQUE";
    private static final String COMMA_SEP = ",";
    /**
     * Column order here fixes the indices the data stores read with getString and getBlob, for
     * example receipt is column 10 in amazon_purchases; adding or reordering columns means
     * updating those reads.
     */
    private static final String SQL_CREATE_ENTRIES_AMAZON =
        "CREATE TABLE " + DataStoreContract.AmazonEntry.TABLE_NAME + " (" +
        DataStoreContract.AmazonEntry._ID + " INTEGER PRIMARY KEY" +COMMA_SEP +
        DataStoreContract.AmazonEntry.COLUMN_NAME_ITEM_TYPE + TEXT_TYPE + COMMA_SEP +
        DataStoreContract.AmazonEntry.COLUMN_NAME_ITEM_STRING + BLOB_TYPE + COMMA_SEP +
        DataStoreContract.AmazonEntry.COLUMN_NAME_SKU + TEXT_TYPE + COMMA_SEP +
        DataStoreContract.AmazonEntry.COLUMN_NAME_RECEIPTID + BLOB_TYPE + COMMA_SEP +
        DataStoreContract.AmazonEntry.COLUMN_NAME_PRICE + TEXT_TYPE + COMMA_SEP +
        DataStoreContract.AmazonEntry.COLUMN_NAME_SERVER_TIME + TEXT_TYPE + COMMA_SEP +
        DataStoreContract.AmazonEntry.COLUMN_NAME_USER_ID + TEXT_TYPE + COMMA_SEP +
        DataStoreContract.AmazonEntry.COLUMN_NAME_TEST_TRANSACTION + INTEGER_TYPE + COMMA_SEP +
        DataStoreContract.AmazonEntry.COLUMN_NAME_CURRENCY + TEXT_TYPE + COMMA_SEP +
        DataStoreContract.AmazonEntry.COLUMN_NAME_RECEIPT + TEXT_TYPE +
        " )";

    private static final String SQL_CREATE_ENTRIES_GOOGLE =
        "CREATE TABLE " + DataStoreContract.GoogleEntry.TABLE_NAME + " (" +
        DataStoreContract.GoogleEntry._ID + " INTEGER PRIMARY KEY" +COMMA_SEP +
        DataStoreContract.GoogleEntry.COLUMN_NAME_ORIGINAL_JSON + BLOB_TYPE + COMMA_SEP +
        DataStoreContract.GoogleEntry.COLUMN_NAME_SIGNATURE + BLOB_TYPE + COMMA_SEP +
        DataStoreContract.GoogleEntry.COLUMN_NAME_ITEM_TYPE + TEXT_TYPE + COMMA_SEP +
        DataStoreContract.GoogleEntry.COLUMN_NAME_RECEIPT + BLOB_TYPE + COMMA_SEP +
        DataStoreContract.GoogleEntry.COLUMN_NAME_PRICE + TEXT_TYPE + COMMA_SEP +
        DataStoreContract.GoogleEntry.COLUMN_NAME_PRICE_MICROS + TEXT_TYPE + COMMA_SEP +
        DataStoreContract.GoogleEntry.COLUMN_NAME_CURRENCY_CODE + TEXT_TYPE + COMMA_SEP +
        DataStoreContract.GoogleEntry.COLUMN_NAME_SERVER_TIME + TEXT_TYPE +
        " )";

    /**
     * UNIQUE on productID is what lets ActivePurchasesDataStore.add ignore a repeated product id.
     */
    private static final String SQL_CREATE_ENTRIES_ACTIVE_PURCHASE =
        "CREATE TABLE " + DataStoreContract.ActivePurchaseEntry.TABLE_NAME + " (" +
        DataStoreContract.ActivePurchaseEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
        DataStoreContract.ActivePurchaseEntry.COLUMN_NAME_PRODUCT_ID + TEXT_TYPE + UNIQUE_KEY + COMMA_SEP +
        DataStoreContract.ActivePurchaseEntry.COLUMN_NAME_STORE_TYPE + TEXT_TYPE +
        " )";
    
    /**
     * IF EXISTS keeps the drop from failing when the table has not been created yet.
     */
    private static final String SQL_DELETE_ENTRIES_AMAZON =
        "DROP TABLE IF EXISTS " + DataStoreContract.AmazonEntry.TABLE_NAME;

    private static final String SQL_DELETE_ENTRIES_GOOGLE =
        "DROP TABLE IF EXISTS " + DataStoreContract.GoogleEntry.TABLE_NAME;

    private static final String SQL_DELETE_ENTRIES_ACTIVE_PURCHASE =
    "DROP TABLE IF EXISTS " + DataStoreContract.ActivePurchaseEntry.TABLE_NAME;

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(dbCreate);
    }

    /**
     * Treating a downgrade like an upgrade replaces SQLiteOpenHelper's default, which throws, so
     * opening a file with a newer version recreates the table instead of failing.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        onUpgrade(db, oldVersion, newVersion);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops before recreating, so all rows in this table are lost; other tables in the same
        // file are not touched.
        db.execSQL(dbDelete);
        onCreate(db);
    }
}
