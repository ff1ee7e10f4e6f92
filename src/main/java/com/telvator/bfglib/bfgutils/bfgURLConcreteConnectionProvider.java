package com.telvator.bfglib.bfgutils;

/**
 * Makes the connections a sender uses; a test can hand the sender a provider of its own.
 */
public class bfgURLConcreteConnectionProvider
{
	public bfgURLConnectionInterface connection(String url, bfgURLConnectionListener listener)
	{
		return new bfgURLConnection(url, listener);
	}
}
