package com.telvator.bfglib.bfgads;

import android.util.Log;

import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgPackageConsumer;
import com.telvator.bfglib.bfgPackageManager;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgutils.bfgUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The ads the controller shows: a package (zip) downloaded from the "ads_package_url" setting into
 * the files folder, holding an index (ads.json) and the ads' images. The index gives the seconds
 * between ads, the seconds each ad stays, and the ads, which are shown in turn. Until a package is
 * there, there are no ads.
 */
public class bfgadPackage implements bfgPackageConsumer
{
	private static final String TAG = "bfgadPackage";
	private static final String INDEX_FILE = "ads.json";
	private static final int DEFAULT_TIME_BETWEEN_ADS = 30;
	private static final int DEFAULT_DISPLAY_LENGTH = 10;

	private Vector<bfgad> ads = new Vector<bfgad>();
	private int timeBetweenAds = DEFAULT_TIME_BETWEEN_ADS;
	private int displayLength = DEFAULT_DISPLAY_LENGTH;
	private int nextAd = 0;

	public bfgadPackage()
	{
		// Reads a package an earlier run left on disk, so there are ads before any new download.
		updated();
		String url = bfgSettings.getString("ads_package_url", null);
		if (url != null)
		{
			// Appends the app's bundle id, using "&" when the URL already has a query. For
			// example, "…/ads" gives "…/ads?bundleID=<id>" and "…/ads?v=2" gives
			// "…/ads?v=2&bundleID=<id>".
			bfgPackageManager.sharedInstance().addPackage(url + (url.indexOf('?') < 0 ? "?" : "&")
					+ "bundleID=" + bfgUtils.getAppIdentifier(), this);
		}
	}

	/**
	 * The next ad in turn, or null when the package has none.
	 */
	public synchronized bfgad chooseAd()
	{
		if (ads.isEmpty())
		{
			return null;
		}
		// Ads are taken in turn: with three ads, calls return the first, second, third, then the
		// first again. The modulo keeps the index in range.
		bfgad ad = ads.get(nextAd % ads.size());
		nextAd = (nextAd + 1) % ads.size();
		return ad;
	}

	public int gettimeBetweenAds()
	{
		return timeBetweenAds;
	}

	public int getdisplayLength()
	{
		return displayLength;
	}

	// bfgPackageConsumer

	public String getPackagePath()
	{
		return new File(bfgManager.getBaseContext().getFilesDir(), "bfgads").getPath();
	}

	/**
	 * The index and the images it names, as now on disk; null (keep everything) without an index.
	 */
	public Vector getActiveFiles()
	{
		// Read from disk rather than from the ads in memory, so it follows the newest index on
		// disk.
		Hashtable<String, Object> index = readIndex();
		if (index == null)
		{
			return null;
		}
		Vector<String> files = new Vector<String>();
		files.add(INDEX_FILE);
		for (bfgad ad : adsOf(index))
		{
			if (ad.getimage() != null)
			{
				files.add(ad.getimage());
			}
		}
		return files;
	}

	/**
	 * Reads the index again after a download (and at creation).
	 */
	public synchronized void updated()
	{
		Hashtable<String, Object> index = readIndex();
		if (index == null)
		{
			// Without a readable index, the previous timings and ads stay.
			return;
		}
		Integer between = bfgUtils.getValueForKeyAsInt(index, "time_between_ads");
		Integer length = bfgUtils.getValueForKeyAsInt(index, "display_length");
		// A key missing from the index goes back to its default, not to the previous value.
		timeBetweenAds = between != null ? between : DEFAULT_TIME_BETWEEN_ADS;
		displayLength = length != null ? length : DEFAULT_DISPLAY_LENGTH;
		ads = adsOf(index);
		// The turn restarts at the first ad of the new list.
		nextAd = 0;
	}

	private Hashtable<String, Object> readIndex()
	{
		byte[] data = bfgUtils.dataWithContentsOfExternalFile(getPackagePath() + "/" + INDEX_FILE);
		if (data == null)
		{
			return null;
		}
		try
		{
			// Any read or parse error counts as no index.
			return bfgSettings.fromJSON(new JSONObject(new String(data, "UTF-8")));
		}
		catch (Exception e)
		{
			Log.e(TAG, "unreadable " + INDEX_FILE, e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static Vector<bfgad> adsOf(Hashtable<String, Object> index)
	{
		Vector<bfgad> result = new Vector<bfgad>();
		// A missing "ads" key gives an empty list; each entry must be a Hashtable.
		Vector<Object> entries = (Vector<Object>) index.get("ads");
		if (entries != null)
		{
			for (Object entry : entries)
			{
				result.add(new bfgad((Hashtable<String, Object>) entry));
			}
		}
		return result;
	}
}
