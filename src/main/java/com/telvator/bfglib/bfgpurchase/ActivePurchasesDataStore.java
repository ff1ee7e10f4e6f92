/*
 * Keeps a set of product ids, each tagged with a store type, in the active_purchases table of its
 * own SQLite database. One lazily created shared instance opens the database once, and every
 * method works on that handle. Product ids are unique, so add never makes a second row for an id,
 * and getEntries lists the ids for one store, highest _id first.
 */
package com.telvator.bfglib.bfgpurchase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvator.bfglib.bfgManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ActivePurchasesDataStore extends DataStore
{
    public static final String DATABASE_NAME_ACTIVE_PURCHASES = "activepurchases.db";

    private static ActivePurchasesDataStore instance = null;
    private SQLiteDatabase db = null;

    /**
     * Field initialisers run before the constructor body, so the helper already exists when the
     * constructor asks it for a writable database.
     */
    DataStoreOpenHelper mDbHelper = new DataStoreOpenHelper(bfgManager.getBaseContext(), DataStoreContract.ActivePurchaseEntry.TABLE_NAME, DATABASE_NAME_ACTIVE_PURCHASES);

    private ActivePurchasesDataStore()
    {
        db = mDbHelper.getWritableDatabase();
    }

    /**
     * synchronized so two threads calling at once cannot both see null and open two handles.
     */
    public static synchronized ActivePurchasesDataStore sharedInstance()
    {
        if (instance == null)
            instance = new ActivePurchasesDataStore();
        return instance;
    }

    @Override
    protected void _clean()
    {
        db.delete(DataStoreContract.ActivePurchaseEntry.TABLE_NAME,null,null);
        db.close();
    }

    public int add(String productId, String storeType)
    {
        ContentValues values = new ContentValues();
        values.put(DataStoreContract.ActivePurchaseEntry.COLUMN_NAME_PRODUCT_ID, productId);
        values.put(DataStoreContract.ActivePurchaseEntry.COLUMN_NAME_STORE_TYPE, storeType);

        // productID is UNIQUE, so with CONFLICT_IGNORE adding an id already stored leaves the
        // existing row and its store type unchanged instead of throwing.
        return (int)db.insertWithOnConflict(DataStoreContract.ActivePurchaseEntry.TABLE_NAME,
                null,
                values, SQLiteDatabase.CONFLICT_IGNORE);

    }

    public void delete(String productId)
    {
        String[] whereArgs = new String[1];
        whereArgs[0] = productId;
        // Removes the row for this product id whatever its store type; an unknown id deletes
        // nothing.
        db.delete(DataStoreContract.ActivePurchaseEntry.TABLE_NAME, DataStoreContract.ActivePurchaseEntry.COLUMN_NAME_PRODUCT_ID + " = ?", whereArgs);
    }

    public int entryCount()
    {
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
        // 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) from " + DataStoreContract.ActivePurchaseEntry.TABLE_NAME, null);
        cursor.moveToFirst();

        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    // Reads all items for a specific store from the active_purchases table
    public List<String> getEntries(String StoreType) throws JSONException
    {
        List<String> entries = new ArrayList<String>();
        String[] projection =
        {
            DataStoreContract.ActivePurchaseEntry._ID,
            DataStoreContract.ActivePurchaseEntry.COLUMN_NAME_PRODUCT_ID,
            DataStoreContract.ActivePurchaseEntry.COLUMN_NAME_STORE_TYPE,
        };

        String[] selectArgs = new String[1];
        selectArgs[0] = StoreType;

        // Highest _id first, so ids 1, 2 and 3 stored for one store come back as 3, 2, 1.
        Cursor cursor = db.query(
                        DataStoreContract.ActivePurchaseEntry.TABLE_NAME,
                        projection,
                        DataStoreContract.ActivePurchaseEntry.COLUMN_NAME_STORE_TYPE + " = ?",
                        selectArgs,
                        null,
                        null,
                        DataStoreContract.ActivePurchaseEntry._ID + " DESC");

        cursor.moveToFirst();
        // An empty result makes isAfterLast true at once, so the loop is skipped and an empty list
        // is returned.
        while(cursor.isAfterLast() == false)
        {
            // Index 1 is productID because of the projection's order; the other projected columns
            // are not read.
            String strProductID = cursor.getString(1);

            entries.add(strProductID);
            cursor.moveToNext();
        }
        cursor.close();

        return entries;
    }
}
