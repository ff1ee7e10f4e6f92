package co.midalor.sdk.util;

import java.util.ArrayList;

import android.Manifest;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.TextUtils;
import co.midalor.sdk.Constants;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.RavePermissionManager;
import co.midalor.util.logger.RaveLog;

/**
 * The device's phone book as a source of contacts: whether each Rave user shares it, reading its
 * e-mail addresses, and uploading them as contacts.
 */
public final class PhoneBookContactsHelper {

	private static final String TAG = PhoneBookContactsHelper.class.getSimpleName();

	private static final String[] PROJECTION = new String[] { Email.ADDRESS };

	private PhoneBookContactsHelper() {
	}

	private static Context getContext() {
		return MidaLor.getManager().getMediator().getContext();
	}

	/**
	 * The flag is kept per Rave id, so each user of the device has their own; unset means false.
	 */
	public static boolean isPhoneBookConnected(String raveId) {
		return PreferenceManager.getDefaultSharedPreferences(getContext())
				.getBoolean(Constants.IS_CONTACTS_CONNECTED_PREFERENCES_KEY + raveId, false);
	}

	public static void setPhoneBookConnected(String raveId, boolean connected) {
		// commit writes synchronously, so the flag is stored before this returns.
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
				.putBoolean(Constants.IS_CONTACTS_CONNECTED_PREFERENCES_KEY + raveId, connected).commit();
	}

	/**
	 * Starts reading the phone book's e-mail addresses; the handler gets the cursor.
	 */
	public static void queryPhoneBookContacts(AsyncQueryHandler handler) {
		// Token 0 and a null cookie, so the handler cannot tell this query from another one.
		handler.startQuery(0, null, Email.CONTENT_URI, PROJECTION, null, null, null);
	}

	/**
	 * @return the distinct, non-empty addresses of the cursor (none for a null cursor), which is
	 *         closed
	 */
	public static ArrayList<String> parseContactsCursor(Cursor cursor) {
		ArrayList<String> emails = new ArrayList<String>();
		if (cursor == null) {
			return emails;
		}
		try {
			int column = cursor.getColumnIndex(Email.ADDRESS);
			while (cursor.moveToNext()) {
				String email = cursor.getString(column);
				// Keeps first-seen order; an address listed under several contacts appears once.
				if (!TextUtils.isEmpty(email) && !emails.contains(email)) {
					emails.add(email);
				}
			}
		} finally {
			cursor.close();
		}
		return emails;
	}

	/**
	 * Reads the phone book now and uploads its addresses as the current user's contacts. Nothing
	 * is read without the READ_CONTACTS permission.
	 */
	public static void sendPhoneBookContacts() {
		Context context = getContext();
		if (!RavePermissionManager.checkPermission(context, Manifest.permission.READ_CONTACTS)) {
			RaveLog.w(TAG, "No permission to read the phone book, contacts not sent");
			return;
		}
		// The query runs on the calling thread; a null cursor gives an empty list.
		ArrayList<String> emails = parseContactsCursor(context.getContentResolver()
				.query(Email.CONTENT_URI, PROJECTION, null, null, null));
		// With no addresses nothing is uploaded at all.
		if (!emails.isEmpty()) {
			MidaLor.contactsManager.addPhoneBookContactsByEmail(emails, null);
		}
	}
}
