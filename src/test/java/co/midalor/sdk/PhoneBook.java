/*
 * Serves a fixed list of e-mail addresses as the device's contacts for tests. install fills the
 * shared list, then registers this provider under the contacts authority. Every query returns
 * those addresses, and every write call changes nothing.
 */
package co.midalor.sdk;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The device's phone book for a test: the contacts provider answering e-mail address queries. */
public class PhoneBook extends ContentProvider {

	/**
	 * Static, so the provider instance that Robolectric creates reads the same list that install
	 * filled.
	 */
	static final List<String> EMAILS = new ArrayList<String>();

	/** Installs the phone book under the contacts authority with these addresses. */
	public static void install(String... emails) {
		// Clearing first keeps addresses from an earlier install out of the next test's phone
		// book.
		EMAILS.clear();
		for (String e : emails) {
			EMAILS.add(e);
		}
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The uri, projection, selection, args and order are all ignored: each query gets every
		// address, one row each, under the single Email.ADDRESS column.
		MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.ADDRESS});
		for (String e : EMAILS) {
			cursor.addRow(new Object[] {e});
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
