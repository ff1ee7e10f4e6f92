package com.telvator.bfglib.bfgreporting;

import android.util.Log;

import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgutils.bfgURLConcreteConnectionProvider;
import com.telvator.bfglib.bfgutils.bfgURLConnectionInterface;
import com.telvator.bfglib.bfgutils.bfgURLConnectionListener;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sessions' data on their way to the reporting server. A queued session is taken as it stands
 * when the queue is next sent: it is then written, as JSON, to the "reporting_queue" setting
 * (persisted), and the saved sessions go one at a time, oldest first, to the "reporting_url"
 * setting as a GET with the JSON in the "data" parameter. A session leaves the queue when the
 * server answers 2xx; without a URL, or after a failure, it stays for the next send.
 */
public class bfgReportingQueue implements bfgURLConnectionListener
{
	private static final String TAG = "bfgReportingQueue";
	private static final String QUEUE_SETTING = "reporting_queue";
	private static final String URL_SETTING = "reporting_url";

	private final bfgURLConcreteConnectionProvider mProvider;
	/**
	 * Sessions stay only in memory until sendLogSessionData saves them to the setting.
	 */
	private final Vector<Hashtable<String, Object>> mPending = new Vector<Hashtable<String, Object>>();
	private bfgURLConnectionInterface mConnection = null;
	private int mStatus = 0;

	public bfgReportingQueue(bfgURLConcreteConnectionProvider provider)
	{
		mProvider = provider;
	}

	public synchronized void addToQueue(Hashtable<String, Object> sessionData)
	{
		mPending.add(sessionData);
	}

	public synchronized void sendLogSessionData()
	{
		if (!mPending.isEmpty())
		{
			Vector<String> saved = savedSessions();
			for (Hashtable<String, Object> session : mPending)
			{
				saved.add(bfgSettings.writeToJSON(session));
			}
			mPending.clear();
			bfgSettings.set(QUEUE_SETTING, saved);
			bfgSettings.write();
		}
		sendNext();
	}

	private Vector<String> savedSessions()
	{
		return bfgSettings.getStringVector(QUEUE_SETTING, new Vector<String>());
	}

	private void sendNext()
	{
		String url = bfgSettings.getString(URL_SETTING, null);
		Vector<String> saved = savedSessions();
		// Only one request is open at a time. A send during one does nothing, and the finished
		// request starts the next.
		if (mConnection != null || url == null || saved.isEmpty())
		{
			return;
		}
		try
		{
			// Only the oldest saved session goes. It is removed only after a 2xx answer.
			String query = "data=" + URLEncoder.encode(saved.get(0), "UTF-8");
			// Reset so that a request finishing without reporting a status counts as not taken.
			mStatus = 0;
			// Joined with & when the URL already has a query.
			mConnection = mProvider.connection(url + (url.indexOf('?') < 0 ? "?" : "&") + query, this);
			mConnection.start();
		}
		catch (Exception e)
		{
			Log.e(TAG, "cannot send session data", e);
			// Cleared so a later send can try again. The session stays saved.
			mConnection = null;
		}
	}

	// bfgURLConnectionListener

	public void connection(bfgURLConnectionInterface connection, int statusCode)
	{
		mStatus = statusCode;
	}

	public void connection(bfgURLConnectionInterface connection, byte[] data)
	{
	}

	public synchronized void connection(bfgURLConnectionInterface connection, String error)
	{
		Log.w(TAG, "session data not sent: " + error);
		mConnection = null;
	}

	public synchronized void connectionDidFinishLoading(bfgURLConnectionInterface connection)
	{
		mConnection = null;
		// Example: 204 / 100 = 2 passes, while 304 and 0 fail. A failed session waits for the next
		// sendLogSessionData.
		if (mStatus / 100 != 2)
		{
			Log.w(TAG, "session data not taken, status " + mStatus);
			return;
		}
		// Re-read from settings. Sessions saved meanwhile are appended, so the head is still the
		// one just sent.
		Vector<String> saved = savedSessions();
		if (!saved.isEmpty())
		{
			saved.remove(0);
			bfgSettings.set(QUEUE_SETTING, saved);
			bfgSettings.write();
		}
		sendNext();
	}
}
