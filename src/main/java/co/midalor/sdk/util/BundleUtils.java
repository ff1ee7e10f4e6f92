/*
 * Converts a Bundle to a single Base64 string by Java-serializing a HashMap of its entries, and
 * rebuilds a Bundle from such a string. deserializeBundle expects exactly what serializeBundle
 * produced, and both report bad input as IllegalArgumentException.
 */
package co.midalor.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;
import android.util.Base64;

/**
 * Turns a Bundle of serializable values (a stored pending action) into a string and back.
 */
public final class BundleUtils {

	private BundleUtils() {
	}

	/**
	 * @throws IllegalArgumentException if a value of the bundle is not serializable
	 */
	public static String serializeBundle(Bundle bundle) {
		// The entries are gathered into one HashMap so that a single object is written. A null
		// value passes the check and is stored as null.
		HashMap<String, Serializable> values = new HashMap<String, Serializable>();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value != null && !(value instanceof Serializable)) {
				throw new IllegalArgumentException("Bundle value " + key + " is not serializable");
			}
			values.put(key, (Serializable) value);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(values);
			out.close();
			// NO_WRAP keeps the encoded text on one line, and decoding uses the same flag.
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			throw new IllegalArgumentException("Bundle could not be serialized", e);
		}
	}

	@SuppressWarnings("unchecked")
	public static Bundle deserializeBundle(String serialized) {
		Map<String, Serializable> values;
		try {
			// Malformed Base64 makes Base64.decode itself throw IllegalArgumentException before
			// any stream is read.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(serialized, Base64.NO_WRAP)));
			values = (Map<String, Serializable>) in.readObject();
			in.close();
		} catch (IOException e) {
			throw new IllegalArgumentException("Not a serialized bundle", e);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Not a serialized bundle", e);
		}
		// Every value is restored with putSerializable, so each entry comes back as a Serializable
		// whatever typed put it was stored with.
		Bundle bundle = new Bundle();
		for (Map.Entry<String, Serializable> entry : values.entrySet()) {
			bundle.putSerializable(entry.getKey(), entry.getValue());
		}
		return bundle;
	}
}
