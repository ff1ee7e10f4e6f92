/*
 * Classifies network reachability from Android's ConnectivityManager as not reachable (0), WiFi
 * (1) or WWAN (2). Each factory method builds a fresh instance, fills in its status once and
 * returns it; currentReachabilityStatus only reads that stored value back. The status comes from
 * NetworkInfo alone, and the address or host passed in is never contacted. An instance registered
 * with startNotifier also updates its own status from connectivity broadcasts in onReceive, posts
 * kBFGReachabilityChangedNotification, and must later be unregistered with stopNotifier.
 */
package com.telvator.bfglib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class bfgReachability extends BroadcastReceiver
{
    private static final String TAG = "bfgReachability";

    public static final String kBFGReachabilityChangedNotification = "kBFGReachabilityChangedNotification";
   
    public static final int bfgNetworkNotReachable = 0;
    public static final int bfgNetworkReachableViaWiFi = 1;
    public static final int bfgNetworkReachableViaWWAN = 2;
    
    /**
     * True only when the chosen network is WiFi; reachabilityForLocalWiFi relies on it to turn a
     * WWAN result into not reachable.
     */
    private boolean localWiFiRef = false;
    /**
     * Starts at not reachable, so any instance whose checks fail or never run reports 0, which
     * callers such as the rating code read as offline.
     */
    private int reachabilityStatus = bfgNetworkNotReachable;

    /**
     * Private to prevent instantiation by the app.
     */
    private bfgReachability()
    { }
    
    /**
     * Check to see if the internet is currently available.  Callers can use this function at startup to determine if there 
     * is an internet connection and act accordingly, but long-term monitoring is best done via bfgReachability.startNotifier and onReceive.
     * 
     * @return a reachability whose status is bfgNetworkNotReachable if the network is unavailable, bfgNetworkReachableViaWiFi
     * if a WiFi network is available, and bfgNetworkReachableViaWWAN if another (e.g. cellular) data connection is available.
     * <br><br>
     * Note that a status of bfgNetworkReachableViaWiFi only says that a WiFi network is connected.  
     * It says nothing about whether the wireless access point has a connection to the internet proper.
     * 
     */
    public static bfgReachability reachabilityForInternetConnection()
    {
        // The wildcard address with port 0 is only carried along for the log message, so the
        // result depends on the network state alone.
        return reachabilityWithAddress(new InetSocketAddress(0));
    }

    public static bfgReachability reachabilityForLocalWiFi()
    {
        bfgReachability reachability = reachabilityWithAddress(new InetSocketAddress(0));
        // For example, a phone on cellular data only gets status 2 from reachabilityWithAddress,
        // but localWiFiRef stays false, so this returns 0.
        if (!reachability.localWiFiRef)
        {
        	reachability.reachabilityStatus = bfgNetworkNotReachable;
        }
        return reachability;
    }

    public static bfgReachability reachabilityWithAddress(InetSocketAddress address)
    {
        Context context = bfgManager.getBaseContext();
        int reachabilityFlags = bfgNetworkNotReachable;
        String errorFmt = "reachabilityWithAddress: %s";
        InetAddress addr = null;
        bfgReachability reachability = new bfgReachability();
        if (context != null)
        {
            ConnectivityManager connectivityService = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // May be null when there is no default network, in which case every known network is
            // scanned instead.
            NetworkInfo networkInfo = connectivityService.getActiveNetworkInfo();
            if (networkInfo == null)
            {                
                NetworkInfo[] infos = connectivityService.getAllNetworkInfo();
                // Stops at the first network that is both available and connected and is mobile or
                // WiFi. If no break happens, networkInfo is left as the last entry, or null for an
                // empty array, and the check below decides.
                for (int i = 0; i < infos.length; ++i)
                {
                    networkInfo = infos[i];
                    boolean isAvailable = networkInfo.isAvailable();
                    boolean isConnected = networkInfo.isConnected();
                    if (isAvailable && isConnected)
                    {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        {
                            break;
                        }
                    }
                }
            }
            
            // Any connected type other than WiFi falls into the WWAN branch, including a last
            // entry of some other type left over from the scan.
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
            {
                try
                {
        			// If this throws before the status is set, the instance keeps status 0 and the
        			// failure is logged below.
        			addr = address.getAddress();
        			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        			{
        				reachability.reachabilityStatus = bfgNetworkReachableViaWiFi;
        				reachability.localWiFiRef = true;
        			}
        			else
                    {
                    	reachability.reachabilityStatus = bfgNetworkReachableViaWWAN;
                    }
        			reachabilityFlags = reachability.reachabilityStatus;
                }
                catch (Exception ex)
                {
                	// Only the local flag is reset; a status already set on the instance stays as
                	// it was.
                	reachabilityFlags = bfgNetworkNotReachable;
                }
            }
            else
            {
                // No usable network: not reachable, nothing to report
                return reachability;
            }
            // Without an exception the flag equals a nonzero status, so the log line below is
            // reached only after a caught exception.
            if (reachabilityFlags != bfgNetworkNotReachable)
            {
                return reachability;
            }
            String addrStr = "Unspecified";
            if (null != addr)
            {
                addrStr = addr.toString();
            }
            Log.d(TAG, String.format(errorFmt, "Exception encountered attempting to reach " + addrStr));
        }
        
        return reachability;
    }
    
    public static bfgReachability reachabilityWithHostName(String hostString)
    {
        // Unlike reachabilityWithAddress, this uses only the active network and does not scan the
        // others, so a null active network gives status 0.
        Context context = bfgManager.getBaseContext();
        String errorString = null;
        bfgReachability reachability = new bfgReachability();
        if (context != null)
        {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMan != null)
            {
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                
                if (netInfo != null)
                {
                    if (netInfo.isAvailable() && netInfo.isConnected())
                    {
	                	try
	                    {
	        				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
	        				{
	        					reachability.reachabilityStatus = bfgNetworkReachableViaWiFi;
	        					reachability.localWiFiRef = true;
	        				}
	        				else
	                        {
	                        	reachability.reachabilityStatus = bfgNetworkReachableViaWWAN;
	                        }
	                    }
	                    catch (Exception ex)
	                    {
	                        errorString = "reachabilityWithHostName: Exception encountered attempting to reach " + hostString;
	                    }
                    }
                }
                else
                {
                    errorString = "reachabilityWithHostName: NetworkInfo was null";
                }
            }
            else
            {
                errorString = "reachabilityWithHostName: ConnectivityManager was null";
            }
        }
        else
        {
            errorString = "reachabilityWithHostName: Context was null";
        }
        
        return reachability;
    }


    
    /**
     * The value reflects the network state when the instance was built or the last onReceive call,
     * not the current state.
     */
    public int currentReachabilityStatus()
    {
        return this.reachabilityStatus;
    }
    
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction(); 
        // Only connectivity broadcasts change the stored state; any other action is ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
        {
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra (ConnectivityManager.EXTRA_NETWORK_INFO);
            
            // While some connection remains, the broadcast's own network decides the status; if
            // that network is disconnected, the state is re-queried through
            // reachabilityForInternetConnection.
            if (!noConnectivity) 
            {
            	// Get the type of network we're connected to
            	if (!networkInfo.isConnected())
            	{
            		bfgReachability current = reachabilityForInternetConnection();
            		reachabilityStatus = current.reachabilityStatus;
            		localWiFiRef = current.localWiFiRef;
            	}
            	else if (networkInfo.getType()==ConnectivityManager.TYPE_MOBILE)
            	{
            		reachabilityStatus = bfgNetworkReachableViaWWAN;
            	}
            	else if (networkInfo.getType()==ConnectivityManager.TYPE_WIFI)
            	{
            		reachabilityStatus = bfgNetworkReachableViaWiFi;
            		localWiFiRef = true;
            	}
            	// Listeners are told only when the new status is reachable; a re-query that yields
            	// 0 updates the fields silently.
            	if (reachabilityStatus != bfgNetworkNotReachable) 
            	{
            		NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(kBFGReachabilityChangedNotification, null), 0);
            	}
            } 
            else
            {
            	// When connectivity is lost, only mobile or WiFi networks clear the status and
            	// notify; other types leave the previous status in place.
            	if (networkInfo.getType()==ConnectivityManager.TYPE_MOBILE)
            	{
            		reachabilityStatus = bfgNetworkNotReachable;
            		NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(kBFGReachabilityChangedNotification, null), 0);
            	}
            	else if (networkInfo.getType()==ConnectivityManager.TYPE_WIFI)
            	{
            		
            		reachabilityStatus = bfgNetworkNotReachable;
            		NSNotificationCenter.defaultCenter().postNotification(NSNotification.notificationWithName(kBFGReachabilityChangedNotification, null), 0);
            	}
            }
        }
    }
        
	/**
	 * Starts notification system for reachability.  Make sure you call {@link #stopNotifier()} on this object.
	 * 
	 * @return true if starting the notifier was successful
	 */
	public boolean startNotifier()
	{
		Context context = bfgManager.getBaseContext();
		if (context != null)
		{
			// Returns false without registering when there is no base context, so stopNotifier
			// should only follow a true result.
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			return true;
		}
		return false;
	}
	
	public void stopNotifier()
	{
		Context context = bfgManager.getBaseContext();
		if (context != null)
		{
			// Android's unregisterReceiver throws IllegalArgumentException for a receiver that is
			// not registered, so this must be paired with a successful startNotifier.
			context.unregisterReceiver(this);
		}
	}
	
}
