package com.telvator.bfglib.bfgwebview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The object a "more games" page calls from JavaScript (as bfgWebGDNViewControllerInterface) to
 * say whether it is a valid page; the answer goes to the controller for the web view it came from.
 */
public class bfgControllerInterfaceForJavaScript
{
	private final bfgWebGDNViewController mController;
	private final WebView mWebView;

	public bfgControllerInterfaceForJavaScript(bfgWebGDNViewController controller, WebView webView)
	{
		mController = controller;
		mWebView = webView;
	}

	@JavascriptInterface
	public void ReportPageValid()
	{
		mController.ReportPageVerification(true, mWebView);
	}

	@JavascriptInterface
	public void ReportPageInvalid()
	{
		mController.ReportPageVerification(false, mWebView);
	}
}
