/*
 * Persists Google purchases in the google_purchases table and rebuilds GooglePurchase objects from
 * its rows. add encrypts the receipt and signature with the inherited _encrypt and stores them as
 * blobs, writing the receipt into both the originalJSON and receipt columns, and getEntries
 * decrypts each blob on the way back. Each purchase gets its row _id as its database index, which
 * is the value delete takes to remove that row. A single shared instance owns the writable handle
 * that all methods use.
 */
package com.telvator.bfglib.bfgpurchase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvator.bfglib.bfgManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GoogleDataStore extends DataStore
{
    public static final String DATABASE_NAME_GOOGLE = "dataStore.db";

    private static GoogleDataStore instance = null;
    private SQLiteDatabase db = null;

    DataStoreOpenHelper mDbHelper = new DataStoreOpenHelper(bfgManager.getBaseContext(), "Google", DATABASE_NAME_GOOGLE);

   private GoogleDataStore()
    {
        db = mDbHelper.getWritableDatabase();
    }

    /**
     * synchronized so concurrent first calls cannot create two instances or open two handles.
     */
    public static synchronized GoogleDataStore sharedInstance()
    {
        if (instance == null)
            instance = new GoogleDataStore();
        return instance;
    }

    @Override
    protected void _clean()
    {
        db.delete(DataStoreContract.GoogleEntry.TABLE_NAME,null,null);
    }

    // Adds data to the google_purchases table
    public int add(GooglePurchase purchase)
    {
        ContentValues values = new ContentValues();

        // A null receipt or signature leaves its columns NULL instead of holding encrypted bytes.
        if ( purchase.getReceipt() != null )
        {
            byte[] encryptedReceipt = _encrypt(purchase.getReceipt().getBytes());
            values.put(DataStoreContract.GoogleEntry.COLUMN_NAME_ORIGINAL_JSON, encryptedReceipt);
        }

        if ( purchase.getSignature() != null )
        {
            byte[] encryptedSignature = _encrypt(purchase.getSignature().getBytes());
            values.put(DataStoreContract.GoogleEntry.COLUMN_NAME_SIGNATURE, encryptedSignature);
        }

        values.put(DataStoreContract.GoogleEntry.COLUMN_NAME_ITEM_TYPE, purchase.getItemType());

        // The same receipt text is encrypted a second time for the receipt column, which
        // getEntries passes to setReceipt; the originalJSON copy becomes the constructor's signed
        // data.
        if ( purchase.getReceipt() != null )
        {
            byte[] encryptedJSON = _encrypt(purchase.getReceipt().getBytes());
            values.put(DataStoreContract.GoogleEntry.COLUMN_NAME_RECEIPT, encryptedJSON);
        }

        values.put(DataStoreContract.GoogleEntry.COLUMN_NAME_PRICE, purchase.getPrice());
        values.put(DataStoreContract.GoogleEntry.COLUMN_NAME_PRICE_MICROS, purchase.getPriceMicros());
        values.put(DataStoreContract.GoogleEntry.COLUMN_NAME_CURRENCY_CODE, purchase.getCurrencyCode());
        values.put(DataStoreContract.GoogleEntry.COLUMN_NAME_SERVER_TIME, purchase.getServerTxTime());

        // Returns the new _id, or -1 if SQLite rejected the row.
        return (int)db.insert(DataStoreContract.GoogleEntry.TABLE_NAME,
                null,
                values);
    }

    // Delete the entry in table with _id = id
    public void delete(int id)
    {
        String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(id);
        db.delete(DataStoreContract.GoogleEntry.TABLE_NAME, DataStoreContract.GoogleEntry._ID + " = ?", whereArgs);
    }

    // Returns count of number of entries in google_purchases table.
    public int entryCount()
    {
        // COUNT(*) returns exactly one row even for an empty table, giving 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) from " + DataStoreContract.GoogleEntry.TABLE_NAME, null);
        cursor.moveToFirst();

        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    // Reads all the data from table
    public List<GooglePurchase> getEntries() throws JSONException
    {
        List<GooglePurchase> entries = new ArrayList<GooglePurchase>();

        // Indices below follow the CREATE TABLE column order: 0 _id, 1 originalJSON, 2 signature,
        // 3 itemType, 4 receipt, 5 price, 6 priceMicros, 7 currencyCode, 8 txTime.
        Cursor cursor = db.rawQuery("SELECT * from " + DataStoreContract.GoogleEntry.TABLE_NAME, null);

        cursor.moveToFirst();
        // With no rows isAfterLast is true at once, and an empty list is returned.
        while(cursor.isAfterLast() == false)
        {
            GooglePurchase googlePurchase = new GooglePurchase(
                    cursor.getString(3), // Item Type String.
                    new String(_decrypt(cursor.getBlob(1))), // Signed data.
                    new String(_decrypt(cursor.getBlob(2)))); // Signature.

            googlePurchase.setDatabaseIndex(cursor.getInt(0)); // _id
            googlePurchase.setReceipt(new String(_decrypt(cursor.getBlob(4))));       // Receipt
            googlePurchase.setPrice(cursor.getString(5));       // Price
            googlePurchase.setPriceMicros(cursor.getString(6));
            googlePurchase.setCurrencyCode(cursor.getString(7));
            googlePurchase.setServerTxTime(cursor.getString(8));            // Transaction time.

            entries.add(googlePurchase);
            cursor.moveToNext();
        }
        cursor.close();

        return entries;
    }
}
