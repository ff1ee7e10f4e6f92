package com.telvator.bfglib.bfgutils;

/**
 * Receives a connection's results, on the looper of the thread that created the connection: the
 * status, then the body in one or more pieces, then the finish; or an error instead.
 */
public interface bfgURLConnectionListener
{
	void connection(bfgURLConnectionInterface connection, int statusCode);

	void connection(bfgURLConnectionInterface connection, byte[] data);

	void connection(bfgURLConnectionInterface connection, String error);

	void connectionDidFinishLoading(bfgURLConnectionInterface connection);
}
