/*
 * Singleton that looks up a URL in the WebView's own SQLite cache database; isCached uses it
 * before Honeycomb.
 */
package com.telvator.bfglib.bfgwebview;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvator.bfglib.bfgManager;

public class bfgWebViewUtils {
	private static final String TAG = "bfgWebViewUtils";
	
	private static bfgWebViewUtils instance = null;
	
	private bfgWebViewUtils(){
		
	}
	
	public static synchronized bfgWebViewUtils sharedInstance(){
		if (instance == null){
			instance = new bfgWebViewUtils();
		}
		return instance;
	}
	
	/**
	 * Counts the rows whose url equals the argument exactly. Opening throws if webviewCache.db
	 * does not exist.
	 */
	public boolean isURLinCache(String edited){
		String dbPath = bfgManager.getBaseContext().getDatabasePath("webviewCache.db").toString(); 
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
		Cursor result = db.rawQuery("SELECT COUNT(*) FROM cache WHERE url=?", new String[] { String.valueOf(edited) });
		result.moveToFirst();
		int count = result.getInt(0);
		result.close();
		db.close();
		if (count > 0){
			return true;
		}
		return false;
	}
	
	
}
