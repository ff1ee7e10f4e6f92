/*
 * Passes WebView load events to an OnWebClientInteraction listener and serves requests from the
 * installed HTTP response cache. onPageFinished gives the finished view to the listener and
 * flushes the cache. Errors and navigations go first to a new bfgWebMessageHandler, and only
 * errors it does not claim reach the listener. shouldInterceptRequest limits GDN base-URL requests
 * to the cache and lets other HTTP(S) requests use the network as well.
 */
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ResponseCache;
import java.net.URL;

public class bfgWebViewClient extends WebViewClient {
	/**
	 * Implemented by bfgWebGDNViewController. Each callback passes the WebView it concerns, so one
	 * client can serve several views.
	 */
	public interface OnWebClientInteraction {
		public void onPageLoadFinishedNotification(WebView web);
		public void onReceivedError(WebView web);
		public void onWebViewRequestsClose();
	}
    
    private static final String TAG = "bfgWebViewClient";
    
    /**
     * Called without a null check, so it must be set before any load starts.
     */
    OnWebClientInteraction mListener;
    
    public bfgWebViewClient(OnWebClientInteraction listener) {
    	super();
    	mListener = listener;
    }
    
    public void setOnWebClientInteractionListener(OnWebClientInteraction listener) {
    	mListener = listener;
    }
	
	@SuppressLint("NewApi")
	@Override
    public void onPageFinished(final WebView view, final String url) {
		mListener.onPageLoadFinishedNotification(view);
		// Flushing writes the cache entries from this load to the file system, so later isCached
		// probes can find them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			HttpResponseCache cache = HttpResponseCache.getInstalled();
			if (cache != null) {
				cache.flush();
			}
		}
    	Log.d(TAG, "Finished Loading Cached Page");
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// A failing URL that the handler claims is treated as a message rather than a failure, so
		// the listener is not told.
		if(new bfgWebMessageHandler(mListener).handleMessage(failingUrl)){
			// Do nothing, the message handler will take care of it.
		} else {
			Log.e(TAG, "Page Load Error.  Code: "+Integer.toString(errorCode)+"  Description: " + description+"  URL: "+failingUrl);
			mListener.onReceivedError(view);
		}	
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		Log.e(TAG, "Page Load Error.  Ssl Error");
		
		if(handler != null)
			handler.cancel();
		
		// The load is cancelled on any certificate error and reported to the listener like any
		// other failure.
		mListener.onReceivedError(view);
	}
	
	/** Override WebViewClient Method to cache all web traffic concerning BFG UI **/
	@SuppressLint("NewApi")
	@Override
    public WebResourceResponse shouldInterceptRequest (WebView view, String url){
		/** Check if URL can be cached and cache if new **/
		if(url.startsWith("http://") || url.startsWith("https://")) {
	        HttpURLConnection connection = null;
		    boolean cached = false;
			if (ResponseCache.getDefault() != null) {	
				try {
		            final URL urlobj = new URL(url);	   
		            connection = (HttpURLConnection)urlobj.openConnection();
		            // Only gdn.telvator.com URLs are restricted to the cache. Other URLs may
		            // be fetched over the network and cached.
		            if(url.contains("https://gdn.telvator.com/")) {
		            	// A cache miss here throws FileNotFoundException, so the method returns
		            	// null and the WebView handles the request itself.
		            	connection.addRequestProperty("Cache-Control", "only-if-cached"); // only open cached connections for BFG UI
		            }
			        connection.setUseCaches(true);
			        connection.connect();
			        String mime = connection.getContentType(); // get MIME Type
    	            // On success the connection stays open, because the WebView reads the stream
    	            // after this method returns; cached tells the finally block not to disconnect
    	            // it.
    	            WebResourceResponse w =  new WebResourceResponse(mime, "UTF-8", connection.getInputStream());
    	            cached = true;
    	            return w; 
		        } catch (FileNotFoundException e) {
		        	e.printStackTrace();
		        } catch (MalformedURLException e) {
		        	e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } finally {
		        	if (!cached && connection != null) {
		        		connection.disconnect();
		        		connection = null;
		        	}
		        }
			} 
		}
		return null; // Return null to load uncached or non-webview traffic
    }
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from navigating to a URL the handler consumed.
		if (new bfgWebMessageHandler(mListener).handleMessage(url)){
			return true;
		}
		return false;		
	}
	
}
