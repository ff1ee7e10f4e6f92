package com.telvator.bfglib.bfgutils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * A GET of one URL on a thread of its own; the results reach the listener through a Handler on the
 * creating thread's looper (the main looper if that thread has none).
 */
public class bfgURLConnection implements bfgURLConnectionInterface
{
	private static final int TIMEOUT_MS = 30000;

	private final String mUrl;
	private final bfgURLConnectionListener mListener;
	private final Handler mHandler;
	private volatile boolean mCancelled = false;

	public bfgURLConnection(String url, bfgURLConnectionListener listener)
	{
		mUrl = url;
		mListener = listener;
		Looper looper = Looper.myLooper();
		mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void start()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				load();
			}
		}, "bfgURLConnection").start();
	}

	public void cancelConnection()
	{
		mCancelled = true;
	}

	private void load()
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			final int status = connection.getResponseCode();
			deliver(new Runnable()
			{
				public void run()
				{
					mListener.connection(bfgURLConnection.this, status);
				}
			});
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null)
			{
				try
				{
					byte[] buffer = new byte[16384];
					long expected = connection.getContentLength();
					long total = 0;
					int read;
					while ((read = in.read(buffer)) != -1 && !mCancelled)
					{
						total += read;
						final byte[] piece = Arrays.copyOf(buffer, read);
						deliver(new Runnable()
						{
							public void run()
							{
								mListener.connection(bfgURLConnection.this, piece);
							}
						});
					}
					// a body shorter than its announced length is a broken download
					if (expected >= 0 && total < expected && !mCancelled)
					{
						throw new IOException("unexpected end of stream after " + total + " of " + expected + " bytes");
					}
				}
				finally
				{
					in.close();
				}
			}
			deliver(new Runnable()
			{
				public void run()
				{
					mListener.connectionDidFinishLoading(bfgURLConnection.this);
				}
			});
		}
		catch (final Exception e)
		{
			deliver(new Runnable()
			{
				public void run()
				{
					mListener.connection(bfgURLConnection.this, String.valueOf(e));
				}
			});
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}

	private void deliver(final Runnable callback)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (!mCancelled)
				{
					callback.run();
				}
			}
		});
	}
}
