/*
 * Persists Amazon purchases as rows of the amazon_purchases table and rebuilds AmazonPurchase
 * objects from them. add writes one row per call, encrypting the item string and receipt id with
 * the inherited _encrypt, and getEntries reverses that with _decrypt when reading back. Each
 * purchase read gets its row _id as its database index, which is the value delete takes to remove
 * that row. One shared instance holds the writable handle used by every method.
 */
package com.telvator.bfglib.bfgpurchase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvator.bfglib.bfgManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AmazonDataStore extends DataStore
{
    public static final String DATABASE_NAME_AMAZON = "dataStore.db";

    private static AmazonDataStore instance = null;
    private SQLiteDatabase db = null;

    DataStoreOpenHelper mDbHelper = new DataStoreOpenHelper(bfgManager.getBaseContext(), "Amazon", DATABASE_NAME_AMAZON);

    private AmazonDataStore()
    {
        db = mDbHelper.getWritableDatabase();
    }

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AmazonDataStore sharedInstance()
    {
        if (instance == null)
            instance = new AmazonDataStore();
        return instance;
    }

    @Override
    protected void _clean()
    {
        // Empties the table but, unlike the active-purchase store, keeps the handle open for
        // further use.
        db.delete(DataStoreContract.AmazonEntry.TABLE_NAME,null,null);
    }

    // Adds data to the amazon_purchases table
    public int add(AmazonPurchase purchase)
    {
        ContentValues values = new ContentValues();
        values.put(DataStoreContract.AmazonEntry.COLUMN_NAME_ITEM_TYPE, purchase.getItemType());

        // A null item string leaves the column unset, so it is stored as NULL rather than as
        // encrypted bytes.
        if(purchase.getItemString() != null)
        {
            // getBytes uses the platform default charset, and getEntries rebuilds the text with
            // new String, which uses the same default.
            byte[] encryptedString = _encrypt(purchase.getItemString().getBytes());
            values.put(DataStoreContract.AmazonEntry.COLUMN_NAME_ITEM_STRING, encryptedString);
        }

        values.put(DataStoreContract.AmazonEntry.COLUMN_NAME_SKU, purchase.getSku());

        if(purchase.getReceiptId() != null)
        {
            byte[] encryptedString = _encrypt(purchase.getReceiptId().getBytes());
            values.put(DataStoreContract.AmazonEntry.COLUMN_NAME_RECEIPTID, encryptedString);
        }

        values.put(DataStoreContract.AmazonEntry.COLUMN_NAME_PRICE, purchase.getPrice());
        values.put(DataStoreContract.AmazonEntry.COLUMN_NAME_SERVER_TIME, purchase.getServerTxTime());
        values.put(DataStoreContract.AmazonEntry.COLUMN_NAME_USER_ID, purchase.getUserId());
        values.put(DataStoreContract.AmazonEntry.COLUMN_NAME_TEST_TRANSACTION, purchase.getTestTransaction());
        values.put(DataStoreContract.AmazonEntry.COLUMN_NAME_CURRENCY, purchase.getCurrencyCode());
        values.put(DataStoreContract.AmazonEntry.COLUMN_NAME_RECEIPT, purchase.getReceipt());

        // Returns the new _id, or -1 if the insert failed.
        return (int)db.insert(DataStoreContract.AmazonEntry.TABLE_NAME,
                null,
                values);
    }

    // Delete the entry in table with _id = id
    public void delete(int id)
    {
        String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(id);
        // id is the _id assigned on insert, as returned by add or stored in a purchase's database
        // index.
        db.delete(DataStoreContract.AmazonEntry.TABLE_NAME, DataStoreContract.AmazonEntry._ID + " = ?", whereArgs);
    }

    // Returns count of number of entries in amazon_purchases table.
    public int entryCount()
    {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) from " + DataStoreContract.AmazonEntry.TABLE_NAME, null);
        cursor.moveToFirst();

        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    // Reads all the data from table
    public List<AmazonPurchase> getEntries() throws JSONException
    {
        List<AmazonPurchase> entries = new ArrayList<AmazonPurchase>();

        // SELECT * returns columns in CREATE TABLE order, which the numeric indices below depend
        // on: 0 _id, 1 itemType, 2 itemString, 3 sku, 4 receiptId, 5 price, 6 txTime, 7 userId, 8
        // testTransaction, 9 currency, 10 receipt.
        Cursor cursor = db.rawQuery("SELECT * from " + DataStoreContract.AmazonEntry.TABLE_NAME, null);

        cursor.moveToFirst();
        while(cursor.isAfterLast() == false)
        {
            // The flag is stored as an integer, so only the value 1 reads back as true.
            boolean testTransaction = cursor.getInt(8) == 1;
            AmazonPurchase amazonPurchase = new AmazonPurchase(
                    cursor.getString(1), // Item Type String.
                    new String(_decrypt(cursor.getBlob(2))), // Item String
                    cursor.getString(3), // SKU
                    new String(_decrypt(cursor.getBlob(4))), // Receipt Id.
                    cursor.getString(7), // User Id.
                    testTransaction, // Test Transaction.
                    cursor.getString(9)); // Currency Code.
            amazonPurchase.setDatabaseIndex(cursor.getInt(0)); // _id
            amazonPurchase.setReceipt(cursor.getString(10));                      // Receipt
            amazonPurchase.setPrice(cursor.getString(5)); // Price
            amazonPurchase.setServerTxTime(cursor.getString(6)); // Transaction time.

            entries.add(amazonPurchase);
            cursor.moveToNext();
        }
        cursor.close();

        return entries;
    }
}
