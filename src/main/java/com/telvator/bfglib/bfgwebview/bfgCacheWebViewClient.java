package com.telvator.bfglib.bfgwebview;

import android.annotation.SuppressLint;
import android.net.http.HttpResponseCache;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvator.bfglib.bfgreporting.bfgReporting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URL;

/**
 * Counts page loads so that onPageFinished can act differently on the first and second finished
 * page.
 */
public class bfgCacheWebViewClient extends WebViewClient {
    /**
     * Static, so every instance shares one pair of URLs; shouldInterceptRequest compares them
     * case-insensitively to choose which reporting calls to make.
     */
    private static String _gdn_static_url = "";
    private static String _gdn_dynamic_url = "";
    String TAG = bfgCacheWebViewClient.class.getSimpleName();
    public int timesLoaded = 0;

    public void setGDNStaticUrl ( String url ) {
        _gdn_static_url = url;
    }

    public void setGDNDynamicUrl( String url ) {
        _gdn_dynamic_url = url;
    }

	@SuppressLint("NewApi")
	@Override
    public void onPageFinished(final WebView view, final String url) {
		// Incremented before the switch, so the first finished page gives 1 and the second gives
		// 2.
		this.timesLoaded++;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Flushing after each finished page writes the cached responses to disk.
			HttpResponseCache cache = HttpResponseCache.getInstalled();
			if (cache != null) {
				cache.flush();
			}
		}
        switch (this.timesLoaded) {
        	// Case 1 has no break and falls into case 2, so after the first load sdkReady() is
        	// called twice and the static page is requested. Loads after the second do nothing
        	// here.
        	case 1:				
        		view.loadUrl( "javascript:sdkReady();" );
    			// Sets the static URL before loading it, so that the interception of this request
    			// matches it and reports static progress.
    			String static_url = bfgWebGDNViewController.buildFullUrl("https://gdn.telvator.com/" + "static/");
    			setGDNStaticUrl(static_url);
				view.loadUrl(static_url);
        	case 2:
        		view.loadUrl( "javascript:sdkReady();" );
        		break;
        }
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.e(TAG, "Page Load Error.  Code: "+Integer.toString(errorCode)+"  Description: " + description+"  URL: "+failingUrl);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		Log.e(TAG, "Page Load Error.  Ssl Error");
		
		// Cancelling refuses the page, so a certificate error never loads content.
		if(handler != null)
			handler.cancel();
	}
		
	/** Override WebViewClient Method to cache all web traffic concerning BFG UI **/
	@SuppressLint("NewApi")
	@Override
    public WebResourceResponse shouldInterceptRequest (WebView view, String url){
		
		/** Check if URL can be cached and cache if new **/
		if(url.startsWith("http://") || url.startsWith("https://")) {
			// Interception only happens when a response cache is installed. Otherwise null lets
			// the WebView load the page itself.
			if (ResponseCache.getDefault() != null) {
				/* Etag is a marker for the current data within the URL.
				 * Check to see if it is already in the cache */
				String etag = "null";
		        HttpURLConnection connection = null;				

				try {
		            final URL urlobj = new URL(url); //get URL
		            // This first connection only reads the ETag, with only-if-cached set. Any
		            // failure leaves etag as "null" or null.
		            connection = (HttpURLConnection)urlobj.openConnection(); // check header information
		            connection.addRequestProperty("Cache-Control", "only-if-cached"); // Accept cached connections
		            connection.setUseCaches(true);
		            etag = connection.getHeaderField("Etag");
		        } catch (Exception e) {
		            
		        } finally {
		        	if (connection != null) {
		        		connection.disconnect();
		        		connection = null;
		        	}
		        }
				// The connection must stay open while the WebView reads the returned stream
				boolean opened = false;
				try {
					
					final URL cachedurl = new URL(url); //get URL
			        connection = (HttpURLConnection)cachedurl.openConnection(); // Check the cached information
			        // This compares references, not string contents. A null from getHeaderField
			        // passes the test.
			        if (etag != "null") {
			        	connection.addRequestProperty("Cache-Control", "max-age=0");  // Revalidate the cached entry through the cache
			        }

			        connection.setUseCaches(true);
			        
			        // Marks static or dynamic loading in progress before getResponseCode runs, and
			        // the code is reported later.
			        if( url.equalsIgnoreCase(_gdn_static_url)) {
				 		bfgReporting.sharedInstance().setStaticInProgress();
			        }
			        else if (url.equalsIgnoreCase(_gdn_dynamic_url))
			        {
		        		bfgReporting.sharedInstance().setDynamicInProgress();
			        }
			   
			        
			        String mime = connection.getContentType(); // get MIME Type
			        try {
				        if( url.equalsIgnoreCase(_gdn_static_url)) {
					 		bfgReporting.sharedInstance().setGDNStaticResponseCode( connection.getResponseCode());
				        }
				        else if (url.equalsIgnoreCase(_gdn_dynamic_url))
				        {
			        		bfgReporting.sharedInstance().setGDNDynamicResponseCode( connection.getResponseCode());
				        }
			        }
			        catch( IOException exc ) {
			        	
			        }
			        // The connection stays open after return because the WebView reads this
			        // stream. The finally block disconnects only when this line fails.
			        WebResourceResponse response = new WebResourceResponse(mime, "UTF-8", connection.getInputStream());
			        opened = true;
			        return response;
		        } catch (Exception e) {
		        } finally {
		        	if (!opened && connection != null) {
		        		connection.disconnect();
		        		connection = null;
		        	}
		        }
		        // On any failure an empty response with a null stream is returned instead of null,
		        // so the WebView does not fetch the URL itself.
		        return new WebResourceResponse("", "", null);
			} else { // If cache isn't being used
				return null;
			}
        } else { // If not HTTP protocol
			return null;
		}	
    }
}
