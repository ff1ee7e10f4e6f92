package com.telvator.bfglib;

/**
 * A named message posted through NSNotificationCenter. The object is whatever the poster attaches:
 * a product id, a userInfo Hashtable, a store's user data, or null.
 */
public class NSNotification
{
	private final String mName;
	private final Object mObject;

	private NSNotification(String name, Object object)
	{
		mName = name;
		mObject = object;
	}

	/**
	 * The object is kept as given; a sender filter compares it by identity, not equals.
	 */
	public static NSNotification notificationWithName(String name, Object object)
	{
		return new NSNotification(name, object);
	}

	public String getName()
	{
		return mName;
	}

	public Object getObject()
	{
		return mObject;
	}
}
