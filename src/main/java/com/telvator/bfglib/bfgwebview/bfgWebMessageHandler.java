package com.telvator.bfglib.bfgwebview;

import android.net.Uri;

/**
 * Messages a "more games" page sends by loading a "bfg:" URL: "bfg://close" (its resume and
 * continue buttons) asks to close the page. Other URLs are not messages.
 */
public class bfgWebMessageHandler
{
	private static final String MESSAGE_SCHEME = "bfg";
	private static final String MESSAGE_CLOSE = "close";

	private final bfgWebViewClient.OnWebClientInteraction mListener;

	public bfgWebMessageHandler(bfgWebViewClient.OnWebClientInteraction listener)
	{
		mListener = listener;
	}

	/**
	 * True when the URL was a message (and was acted on).
	 */
	public boolean handleMessage(String url)
	{
		if (url == null)
		{
			return false;
		}
		Uri uri = Uri.parse(url);
		if (!MESSAGE_SCHEME.equalsIgnoreCase(uri.getScheme()))
		{
			return false;
		}
		if (MESSAGE_CLOSE.equalsIgnoreCase(uri.getHost()))
		{
			mListener.onWebViewRequestsClose();
		}
		return true;
	}
}
