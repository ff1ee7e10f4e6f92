package com.telvator.bfglib.bfgads;

import java.util.Hashtable;
import java.util.Map;

/**
 * One ad of an ad package, read from an entry of the package's index: its type ("bfg"), the bundle
 * id of the advertised game, the URL a tap opens (or "action:name"), its image file in the package
 * folder, and the animation used per mode ("on"/"off" to "slide", "alpha" or another name for
 * none).
 */
public class bfgad
{
	private final String adtype;
	private final String bundleIdentifier;
	private final String appstoreUrl;
	private final String image;
	private final Map<String, Object> animations;

	/**
	 * A missing key leaves its field null. A value of another type throws ClassCastException here.
	 */
	@SuppressWarnings("unchecked")
	public bfgad(Hashtable<String, Object> entry)
	{
		adtype = (String) entry.get("adtype");
		bundleIdentifier = (String) entry.get("bundle_identifier");
		appstoreUrl = (String) entry.get("appstore_url");
		image = (String) entry.get("image");
		// Kept as the index gave it; getanimations returns this same map.
		animations = (Map<String, Object>) entry.get("animations");
	}

	public String getadtype()
	{
		return adtype;
	}

	public String getbundleIdentifier()
	{
		return bundleIdentifier;
	}

	public String getappstoreUrl()
	{
		return appstoreUrl;
	}

	public String getimage()
	{
		return image;
	}

	public Map<String, Object> getanimations()
	{
		return animations;
	}
}
