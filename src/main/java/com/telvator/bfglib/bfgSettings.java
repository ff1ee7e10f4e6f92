/*
 * Keeps the library's key-value settings in two layers: values set at run time, which win, over
 * defaults merged in from a JSON resource. Every read and every set first calls a lazy load. The
 * first time a base context exists, that load merges the persisted JSON file under the values
 * already set. write() serialises only the set layer back. Typed getters coerce whatever the
 * layers hold, accepting numbers, booleans or their string forms. JSON conversion in both
 * directions maps objects to Hashtables and arrays to Vectors at every depth, so nested structures
 * survive a write and reload.
 */
package com.telvator.bfglib;

import android.content.Context;
import android.util.Log;

import com.telvator.bfglib.bfgutils.bfgUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The library's settings: values set at run time (persisted by write() to a JSON file in the app's
 * files folder), over the defaults read from the default settings file. JSON objects are read as
 * Hashtables and arrays as Vectors.
 */
public class bfgSettings
{
	private static final String TAG = "bfgSettings";
	private static final String SETTINGS_FILE = "bfgsettings.json";

	/**
	 * Only loadDefaultFile fills this table and set never touches it, so removing a value uncovers
	 * the default again.
	 */
	private static final Hashtable<String, Object> sDefaults = new Hashtable<String, Object>();
	private static Hashtable<String, Object> sValues = new Hashtable<String, Object>();
	/**
	 * This is set once a load is attempted with a context, even when no file exists or it fails to
	 * parse, so the file is read at most once per process.
	 */
	private static boolean sLoaded = false;

	/**
	 * Reads the raw resource of that name (a JSON object) as defaults; values set or persisted
	 * stay in front of them.
	 */
	public static synchronized void loadDefaultFile(String name)
	{
		Hashtable<String, Object> defaults = bfgUtils.getJSONObjectFromRes(name);
		if (defaults == null)
		{
			Log.e(TAG, "default settings " + name + ".json not found");
			return;
		}
		// putAll lets several default files be loaded, with later ones overriding the same keys of
		// earlier ones.
		sDefaults.putAll(defaults);
	}

	public static synchronized Object get(String key)
	{
		load();
		Object value = sValues.get(key);
		// Hashtable holds no nulls, so a key missing from sValues is the only way to fall through
		// to the default.
		return value != null ? value : sDefaults.get(key);
	}

	public static synchronized Object get(String key, Object defaultValue)
	{
		Object value = get(key);
		return value != null ? value : defaultValue;
	}

	public static synchronized String getString(String key, String defaultValue)
	{
		Object value = get(key);
		return value != null ? value.toString() : defaultValue;
	}

	public static synchronized boolean getBoolean(String key, boolean defaultValue)
	{
		Object value = get(key);
		if (value instanceof Boolean)
		{
			return (Boolean) value;
		}
		// Non-Boolean values go through parseBoolean, so the string "true" in any case gives true
		// and anything else, such as "1", gives false.
		return value != null ? Boolean.parseBoolean(value.toString()) : defaultValue;
	}

	public static synchronized int getInteger(String key, int defaultValue)
	{
		Object value = get(key);
		if (value instanceof Number)
		{
			return ((Number) value).intValue();
		}
		// A string such as "42" parses, but a non-numeric string throws NumberFormatException
		// instead of returning the default. A Double 3.9 truncates to 3.
		return value != null ? Integer.parseInt(value.toString()) : defaultValue;
	}

	public static synchronized long getLong(String key, long defaultValue)
	{
		Object value = get(key);
		if (value instanceof Number)
		{
			return ((Number) value).longValue();
		}
		return value != null ? Long.parseLong(value.toString()) : defaultValue;
	}

	public static synchronized double getDouble(String key, double defaultValue)
	{
		Object value = get(key);
		if (value instanceof Number)
		{
			return ((Number) value).doubleValue();
		}
		return value != null ? Double.parseDouble(value.toString()) : defaultValue;
	}

	public static synchronized Vector<String> getStringVector(String key, Vector<String> defaultValue)
	{
		Object value = get(key);
		// Anything that is not a Collection, a single string included, yields the default. Items
		// are stringified, so [1, true] becomes "1" and "true".
		if (!(value instanceof Collection))
		{
			return defaultValue;
		}
		Vector<String> strings = new Vector<String>();
		for (Object item : (Collection<?>) value)
		{
			strings.add(String.valueOf(item));
		}
		return strings;
	}

	/**
	 * A null value removes the key, so its default shows again.
	 */
	public static synchronized void set(String key, Object value)
	{
		// Loading first matters for removal: a key removed before the file is merged would get its
		// persisted value back on the later load.
		load();
		if (value == null)
		{
			sValues.remove(key);
		}
		else
		{
			sValues.put(key, value);
		}
	}

	/**
	 * Persists the values set so far (not the defaults).
	 */
	public static synchronized void write()
	{
		load();
		Context context = bfgManager.getBaseContext();
		if (context == null)
		{
			return;
		}
		try
		{
			// The whole file is overwritten each time. A failure leaves the in-memory values
			// unchanged and is only logged.
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), SETTINGS_FILE));
			try
			{
				// The text is written as UTF-8, to match the decoding in load.
				out.write(writeToJSON(sValues).getBytes("UTF-8"));
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "write failed", e);
		}
	}

	public static String writeToJSON(Hashtable<?, ?> table)
	{
		return toJSON(table).toString();
	}

	/**
	 * Reads the persisted file once a context is there; values set before that stay.
	 */
	private static void load()
	{
		Context context = bfgManager.getBaseContext();
		if (sLoaded || context == null)
		{
			return;
		}
		sLoaded = true;
		// A null result, when no file exists yet, leaves sValues as set so far.
		byte[] data = bfgUtils.dataWithContentsOfExternalFile(new File(context.getFilesDir(), SETTINGS_FILE).getPath());
		if (data == null)
		{
			return;
		}
		try
		{
			Hashtable<String, Object> persisted = fromJSON(new JSONObject(new String(data, "UTF-8")));
			// Values set before the context existed win over persisted ones with the same key.
			persisted.putAll(sValues);
			sValues = persisted;
		}
		catch (Exception e)
		{
			Log.e(TAG, "settings file unreadable", e);
		}
	}

	private static Object toJSON(Object value)
	{
		try
		{
			if (value instanceof Map)
			{
				JSONObject json = new JSONObject();
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
				{
					// Keys become strings through toString, so an Integer key 5 reloads as "5".
					json.put(entry.getKey().toString(), toJSON(entry.getValue()));
				}
				return json;
			}
			if (value instanceof Collection)
			{
				JSONArray json = new JSONArray();
				for (Object item : (Collection<?>) value)
				{
					json.put(toJSON(item));
				}
				return json;
			}
		}
		catch (JSONException e)
		{
			// A JSONException from put becomes an unchecked IllegalArgumentException, which write
			// catches and logs.
			throw new IllegalArgumentException(e);
		}
		if (value instanceof Number || value instanceof Boolean || value instanceof String)
		{
			return value;
		}
		// Other objects are stored as their toString text, so they reload as Strings rather than
		// their own type. A null collection item becomes "null".
		return String.valueOf(value);
	}

	/**
	 * JSON objects become Hashtables and arrays Vectors, at every level.
	 */
	public static Hashtable<String, Object> fromJSON(JSONObject json) throws JSONException
	{
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			Object value = fromJSONValue(json.get(key));
			// JSON null values are dropped from objects, since Hashtable cannot hold null. Inside
			// arrays they stay as null Vector items.
			if (value != null)
			{
				table.put(key, value);
			}
		}
		return table;
	}

	private static Object fromJSONValue(Object value) throws JSONException
	{
		if (value instanceof JSONObject)
		{
			return fromJSON((JSONObject) value);
		}
		if (value instanceof JSONArray)
		{
			JSONArray array = (JSONArray) value;
			Vector<Object> vector = new Vector<Object>();
			for (int i = 0; i < array.length(); i++)
			{
				vector.add(fromJSONValue(array.get(i)));
			}
			return vector;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
