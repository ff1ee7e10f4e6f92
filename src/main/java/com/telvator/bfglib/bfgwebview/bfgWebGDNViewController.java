/*
 * Shows the GDN web page in a full-screen activity, preferring the dynamic page and falling back
 * to the static one, and loading only what is already in the HTTP response cache. cachePage fills
 * that cache ahead of time through a hidden WebView. onCreate later installs the same cache, and
 * attemptToLoadWeb probes it with isCached for the dynamic URL, then the static one, and finishes
 * when neither is cached. Each loaded page is checked by script in onPageLoadFinishedNotification,
 * and ReportPageVerification then either shows the checked view or closes the activity. A timer
 * started in attemptToShow closes the activity if no verification arrives within the gdnt setting.
 */
package com.telvator.bfglib.bfgwebview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telvator.bfglib.bfgActivity;
import com.telvator.bfglib.bfgLibPrefix;
import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgManagerInternal;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgpurchase.bfgPurchase;
import com.telvator.bfglib.bfgreporting.bfgReporting;
import com.telvator.bfglib.bfgutils.bfgUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class bfgWebGDNViewController extends bfgActivity implements bfgWebViewClient.OnWebClientInteraction {
	/**
	 * The page script in onPageLoadFinishedNotification calls ReportPageValid and
	 * ReportPageInvalid through this name, so the two must match.
	 */
	private final static String NAME_CONTROLLER_INTERFACE_FOR_JAVASCRIPT = "bfgWebGDNViewControllerInterface";
	/**
	 * Query parameter names appended by buildFullUrl, in the order they appear in the built URL.
	 */
	private static final String BFG_QUERY_PARAM_APP_STORE = "appStore";
	private static final String BFG_QUERY_PARAM_APP_VERSION = "appVersion";
	private static final String BFG_QUERY_PARAM_COUNTRY_CODE = "countryCode";
	private static final String BFG_QUERY_PARAM_BFGLIB = "bfglib";
	private static final String BFG_QUERY_PARAM_BFGUDID = "bfgudid";
	private static final String BFG_QUERY_PARAM_BUNDLE_ID = "bundleID";
	private static final String BFG_QUERY_PARAM_DEVICE_CARRIER = "deviceCarrier";
	private static final String BFG_QUERY_PARAM_LANGUAGE = "language";
	private static final String BFG_QUERY_PARAM_OS_VERSION = "osVersion";
	private static final String BFG_QUERY_PARAM_API_LEVEL = "apiLevel";
	private static final String BFG_QUERY_PARAM_PLATFORM = "platform";
	private static final String BFG_QUERY_PARAM_RESOLUTION = "resolution";
	private static final String BFG_QUERY_PARAM_USER_ID = "userID";
	private static final String BFG_QUERY_PARAM_DEVICE_BRAND = "deviceBrand";
	private static final String BFG_QUERY_PARAM_DEVICE_MODEL = "deviceModel";
	
	private final static String TAG = "bfgWebGDN";
	
	public static enum PageType {
		NONE,
		STATIC, 
		DYNAMIC
	};
	
	/**
	 * Static, so it is shared by every instance; onCreate resets it to NONE, attemptToLoadWeb
	 * records which page mWebView loaded, and createViews uses it to choose which page to report
	 * as shown.
	 */
	private static PageType _attempted_page_type = PageType.NONE;
	
	/* ================= UI Elements ===================*/
	
	protected WebView mBackgroundWebView;
	/**
	 * Holds the dynamic page when that is cached, otherwise the static one. mBackgroundWebView is
	 * created only in the static path, where it loads the dynamic URL behind this view, and stays
	 * null otherwise.
	 */
	protected WebView mWebView;
	/**
	 * Drives the load timeout; cancelLoadingState and onDestroy cancel it and null the field.
	 */
	protected Timer mTimer;
	private ProgressDialog mProgressDialog;
	protected boolean onlyDismissDashboard;
	
	
	/* =================================================*/
	
	public static String buildFullUrl (String urlAddress) {
		// The built URL is also the key the response cache stores pages under. cachePage and
		// attemptToLoadWeb only match when every value here, such as the user ID, language or app
		// version, is the same at both times; a change in any of them turns the lookup into a
		// miss.
		Uri uri = Uri.parse(urlAddress);
		Uri.Builder uriBuilder = uri.buildUpon();
		String key;
		String value;
		
		key = BFG_QUERY_PARAM_APP_STORE;
		value = bfgPurchase.sharedInstance().getAppstoreName().toLowerCase(Locale.getDefault());
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_APP_VERSION;
		value = bfgUtils.getAppVersion();
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_COUNTRY_CODE;
		value = Locale.getDefault().getCountry();
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_BFGLIB;
		// Zero-padded, eight-digit lowercase hex: a version value of 0x50200 becomes 00050200.
		value = String.format("%08x", bfgLibPrefix.BFGLIB_VERSION_CURRENT);
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_BFGUDID;
		value = bfgUtils.bfgUDID();
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_BUNDLE_ID;
		value = bfgUtils.getAppIdentifier();
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_DEVICE_CARRIER;
		value = bfgUtils.getDeviceCarrier();
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_LANGUAGE;
		value = bfgUtils.userPreferredLanguage();
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_OS_VERSION;
		value = String.valueOf(Build.VERSION.RELEASE);
		uriBuilder.appendQueryParameter(key, value);
				
		key = BFG_QUERY_PARAM_API_LEVEL;
		value = String.valueOf(Build.VERSION.SDK_INT);
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_PLATFORM;
		value = "android";
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_RESOLUTION;
		value = bfgUtils.getResolution();
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_USER_ID;
		value = String.valueOf(bfgManager.sharedInstance().userID());
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_DEVICE_BRAND;
		value = Build.MANUFACTURER;
		uriBuilder.appendQueryParameter(key, value);
		
		key = BFG_QUERY_PARAM_DEVICE_MODEL;
		value = Build.MODEL;
		uriBuilder.appendQueryParameter(key, value);
		
		return uriBuilder.build().toString();
	}

	/**
	 * Before Honeycomb it asks bfgWebViewUtils for a row in the WebView's cache database. On later
	 * versions it opens a connection that may only be answered from the installed response cache,
	 * and counts a successful read as a hit.
	 */
	private boolean isCached (String url) {
		boolean isCached = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			isCached = bfgWebViewUtils.sharedInstance().isURLinCache(url);
		}
		else {
	        final URL urlobj;
	        HttpURLConnection connection = null;
	        try {
	            urlobj = new URL(url);
	            connection = (HttpURLConnection)urlobj.openConnection();
	            connection.addRequestProperty("Cache-Control", "only-if-cached");
	            connection.setUseCaches(true);
	            connection.connect();
	            connection.getInputStream().close();
	            isCached = true;
	        } catch (FileNotFoundException e) {
	            isCached = false;
	        } catch (Exception e) {
	            // Any other failure also counts as not cached, which leads attemptToLoadWeb to try
	            // the next URL or close.
	            e.printStackTrace();
	            isCached = false;
	        } finally {
	        	if (connection != null) {
	        		connection.disconnect();
	        		connection = null;
	        	}
	        }
		}
		
		return isCached;
	}
	
	/**
	 * Installs a 10 MiB response cache in an http folder under the app's cache directory.
	 * HttpResponseCache.install is called by reflection, and every exception is swallowed, so
	 * callers cannot tell whether a cache is in place.
	 */
	private static void installResponseCache(Context context) {
        try {
            File httpCacheDir = new File(context.getCacheDir(), "http");
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            Class.forName("android.net.http.HttpResponseCache")
                .getMethod("install", File.class, long.class)
                .invoke(null, httpCacheDir, httpCacheSize);
        } catch (Exception httpResponseCacheNotAvailable) {
        }
	}

	/**
	 * Loads the dynamic page, then the static one, into the HTTP response cache through a WebView
	 * that is never shown, so that the controller finds them there later.
	 */
	public static WebView cachePage(Context context) {
		// The cache must exist before loading, because bfgCacheWebViewClient only intercepts
		// requests when ResponseCache.getDefault is non-null.
		installResponseCache(context);
		String url = buildFullUrl("https://gdn.telvator.com/");
		// The client matches requests against this URL to record the dynamic response code. After
		// the first finished load it builds and loads the static URL itself, so both pages get
		// cached.
		bfgCacheWebViewClient client = new bfgCacheWebViewClient();
		client.setGDNDynamicUrl(url);
		WebView web = new WebView(context);
		web.setWebViewClient(client);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
		// The returned view is not attached to any layout; it only drives the loads that fill the
		// cache.
		return web;
	}

	/** Called when the Activity is created.  Sets the orientation, installs the HTTP response cache and tries to show the GDN page */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bfgUtils.initialize();

		// Reset here because the static field may still hold the page type from an earlier
		// instance.
		_attempted_page_type = PageType.NONE;
		
        if (getResources().getBoolean(bfgUtils.getResourceId(this, "bool",  "is_tablet"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
		
		// Try to cache web pages
        installResponseCache(this);
        
        // onInit logs whether the GDN is windowed or full screen before any page work starts.
        onInit();

        // The response cache installed just above is needed at this point: on newer versions
        // isCached reads only from it, so without it both probes miss and the activity closes.
        attemptToShow();

	}
	
	@SuppressLint("NewApi")
	public boolean attemptToLoadWeb(){
		// One client serves both web views. Its callbacks pass the calling WebView, and the
		// handlers here tell the views apart by comparing it with mBackgroundWebView.
		bfgWebViewClient client = new bfgWebViewClient(this);
		mWebView = new WebView(this);
        mWebView.setWebViewClient(client);
        // Kept invisible until ReportPageVerification confirms the page through createViews.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.setBackgroundColor(bfgUtils.getColorFromRes("transparent"));
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
        	mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Cache-only mode keeps this view's own loads off the network;
            // bfgWebViewClient.shouldInterceptRequest also limits GDN base-URL requests to the
            // response cache.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        } else {
        	mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new bfgControllerInterfaceForJavaScript(this, mWebView), NAME_CONTROLLER_INTERFACE_FOR_JAVASCRIPT);
        
        String URL = bfgWebGDNViewController.buildFullUrl("https://gdn.telvator.com/");
        String fallbackUrl = bfgWebGDNViewController.buildFullUrl("https://gdn.telvator.com/" + "static/");
        
		 
		// The dynamic page takes priority when it is cached, and it is shown alone.
		if (isCached(URL)) {
			_attempted_page_type = PageType.DYNAMIC;
			mWebView.loadUrl(URL);
			setContentView(mWebView);							
		} else if (isCached(fallbackUrl)) {	
			_attempted_page_type = PageType.STATIC;
			mWebView.loadUrl(fallbackUrl);
			RelativeLayout layout = new RelativeLayout(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layout.addView(mWebView, params);
			
			mBackgroundWebView = new WebView(this);
			mBackgroundWebView.setWebViewClient(client);
			mBackgroundWebView.setVisibility(View.INVISIBLE);
			mBackgroundWebView.setBackgroundColor(bfgUtils.getColorFromRes("transparent"));
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
	        	mBackgroundWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	        } else {       	
	        	mBackgroundWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	        }
			mBackgroundWebView.getSettings().setJavaScriptEnabled(true);
	        mBackgroundWebView.addJavascriptInterface(new bfgControllerInterfaceForJavaScript(this, mBackgroundWebView), NAME_CONTROLLER_INTERFACE_FOR_JAVASCRIPT);
			// Unlike mWebView, this view gets no cache mode, so it keeps the WebView default.
			mBackgroundWebView.loadUrl(URL);
			layout.addView(mBackgroundWebView, params);
			
			setContentView(layout);
		} else { 
			// Neither page is cached, so the page is reported as not shown and the activity
			// closes; the false return makes attemptToShow skip the dialog and the timer.
			_attempted_page_type = PageType.NONE;
			bfgReporting.sharedInstance().recordGDNNotShown();
			finish();
			return false;
		}
		return true;
	}
	
	public void attemptToShow (){
		if (attemptToLoadWeb()) {
			try {
				// The progress dialog is only visual; any failure to build it is ignored and
				// loading continues.
				int layoutID = bfgUtils.getResourceId(this, "layout", "centered_progress_layout");
				mProgressDialog = ProgressDialog.show(this,  null,  null, true, false);
				mProgressDialog.setContentView(layoutID);
			} catch (Exception e) {
			}
			
			// Timeout in milliseconds from the gdnt setting; a non-numeric value such as "6s"
			// falls back to 6000.
			String timeout = (String) bfgSettings.get("gdnt", "6000");
			int iMilliseconds;
			try {
				iMilliseconds = Integer.parseInt(timeout);
			} catch (NumberFormatException e) {
				String defaultTimeout = "6000";
				iMilliseconds = Integer.parseInt(defaultTimeout);
			}
			
			// java.util.Timer runs the task on its own thread, not the UI thread.
			// cancelLoadingState stops it once any page has been verified, valid or not.
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					onTimerFinishedNotification();
				}
			}, iMilliseconds);
		} else {
			finish();
		}
	}

	/**
	 * Reached only when no verification arrived before the timeout.
	 */
	public void onTimerFinishedNotification() {
		bfgReporting.sharedInstance().recordGDNNotShown();
		finish();
	}
	
	/**
	 * May be called from any thread; the work is posted to the UI thread because WebView and
	 * dialog calls must run there. The loading state is cancelled first, so the timeout cannot
	 * close a page that is about to show.
	 */
	final void ReportPageVerification( final boolean result, final WebView reportedWebView ) {
		runOnUiThread( new Runnable(){
			@Override
			public void run() {
				cancelLoadingState();
				
				if(result) {
					//Show Web View
					createViews(reportedWebView);
					reportedWebView.loadUrl( "javascript:sdkReady();" );
				} 
				else {	
					onInvalidPageLoaded(reportedWebView);
				}
			}
		});
	}
	
	/**
	 * Each field is nulled after release, so a second call does nothing.
	 */
	void cancelLoadingState(){
		if (mTimer != null) {
		    mTimer.purge();
		    mTimer.cancel();
		    mTimer = null;
		 }
		
		if (mProgressDialog != null) {
		    mProgressDialog.dismiss();
		    mProgressDialog = null;
		}
	}
	
	/**
	 * Errors from the background dynamic view are ignored so the static page already on screen
	 * stays; an error from any other view closes the activity.
	 */
	void onPageLoadFailure(WebView web){
		
		if(mBackgroundWebView != web) {
			bfgReporting.sharedInstance().recordGDNNotShown();
			finish();
		}
	}
	
	/**
	 * An invalid background page leaves the activity open with the static page, but it is still
	 * recorded as not shown.
	 */
	void onInvalidPageLoaded(WebView web) {
		if(mBackgroundWebView != web) {
			finish();
		}
		
		bfgReporting.sharedInstance().recordGDNNotShown();
	}	
	
	protected void createViews(WebView web) {
		/* Toggles the resume/continue buttons and shows the verified web view */
		if (bfgManager.sharedInstance().isFirstTime() )
		{
			web.loadUrl("javascript:$('#btn-resume').removeClass('active');");
			web.loadUrl("javascript:$('#btn-continue').addClass('active');");
		}
		else 
		{
			web.loadUrl("javascript:$('#btn-continue').removeClass('active');");
			web.loadUrl("javascript:$('#btn-resume').addClass('active');");
		}	
		// When the background dynamic view is the one verified, the static view is hidden and
		// stopped, and the dynamic page is reported here.
		if( web == mBackgroundWebView ){
			mWebView.setVisibility(View.GONE);
			mWebView.stopLoading();
			mWebView.removeAllViews();
			bfgReporting.sharedInstance().recordGDNDynamicShown();
		}
		web.setVisibility(View.VISIBLE);
		
		// mWebView is GONE in the background case, so this branch reports only when mWebView
		// itself was verified, using the page type recorded by attemptToLoadWeb.
		if (mWebView.getVisibility() == View.VISIBLE) {		
			if (_attempted_page_type == PageType.STATIC) {
				bfgReporting.sharedInstance().recordGDNStaticShown();
			}
			else if (_attempted_page_type == PageType.DYNAMIC) {
				bfgReporting.sharedInstance().recordGDNDynamicShown();
			}
		}

	}
	
	public void onInit () {
		/* The dashboard is windowed unless this is the user's first time */
		bfgManager.sharedInstance().setWindowed(!bfgManager.sharedInstance().isFirstTime());
		
		// Windowed mode logs "pm" and the first-time, full-screen case logs "fs".
		if (bfgManager.sharedInstance().isWindowed())
		{
			bfgReporting.sharedInstance().logData(bfgReporting.BFG_LOG_DATA_GDN_TYPE, "pm");
		}
		else
		{
			bfgReporting.sharedInstance().logData(bfgReporting.BFG_LOG_DATA_GDN_TYPE, "fs");
		}
	}
	
	@Override
	public void onPageLoadFinishedNotification(WebView web) {
		// The page counts as valid when it contains an element with class gdn-webview; the answer
		// goes back through the JavaScript interface that attemptToLoadWeb registers.
		web.loadUrl("javascript:(document.getElementsByClassName('gdn-webview').length != 0) ? bfgWebGDNViewControllerInterface.ReportPageValid(): bfgWebGDNViewControllerInterface.ReportPageInvalid()");
	}
	
	@Override
	public void onReceivedError(WebView web) {
		onPageLoadFailure(web);
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/** Called when the Activity is destroyed.  Releases the dialog, web views and timer and sends the continue message **/
	@Override
	public void onDestroy() {
		// Each resource is released and its field nulled. The null checks cover resources that
		// were never created, such as mBackgroundWebView outside the static path, or a timer that
		// was already cancelled.
		super.onDestroy();

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		
		if (mBackgroundWebView != null){
			mBackgroundWebView.stopLoading();
			mBackgroundWebView.removeAllViews();
			mBackgroundWebView.destroy();
			mBackgroundWebView = null;
		}
		
		if (mTimer != null) {
		    mTimer.purge();
		    mTimer.cancel();
		    mTimer = null;
		}

		// The continue message is sent only when a topmost controller exists, and not while the
		// controller is only being recreated.
		bfgManager api = bfgManager.sharedInstance();
		if (api != null && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isChangingConfigurations())) {
			if(api.getTopMostViewController() != null) {
				((bfgManagerInternal)api).sendContinueMessage();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		bfgManager.closeAllActivities();
	}
	
	/** Closes the activity when the web page requests it. **/
		@Override
		public void onWebViewRequestsClose(){
			finish();
		}
}
