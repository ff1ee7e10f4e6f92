package com.telvator.bfglib.bfgutils;

public interface bfgURLConnectionInterface
{
	void start();

	/**
	 * After this the listener hears nothing more from the connection.
	 */
	void cancelConnection();
}
