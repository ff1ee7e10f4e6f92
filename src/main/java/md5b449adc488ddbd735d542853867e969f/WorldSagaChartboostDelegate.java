/*
 * Subclasses ChartboostDelegate so that every callback overridden here is answered by managed .NET
 * code: interstitial, rewarded video, more apps and click errors. Each public override only
 * forwards its arguments to a private native method. The three boolean methods hand the managed
 * result back to the SDK as their return value. The static initializer registers all fourteen
 * native methods before any instance exists, and the constructor then creates the managed peer.
 * The reference list serves the runtime's garbage collector.
 */
package md5b449adc488ddbd735d542853867e969f;

public class WorldSagaChartboostDelegate
	extends com.chartboost.sdk.ChartboostDelegate
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	static final String __md_methods;
	// Binds the native handlers below to their managed counterparts.
	static {
		// Entries name a handler getter instead of __export__. Signatures use JNI notation.
		// (Ljava/lang/String;)Z takes a String and returns a boolean. (Ljava/lang/String;I)V takes
		// a String and an int and returns void. CBError$CBImpressionError is the nested
		// CBImpressionError class, written with $ as JNI requires.
		__md_methods = 
			"n_shouldDisplayInterstitial:(Ljava/lang/String;)Z:GetShouldDisplayInterstitial_Ljava_lang_String_Handler\n" +
			"n_didFailToLoadInterstitial:(Ljava/lang/String;Lcom/chartboost/sdk/Model/CBError$CBImpressionError;)V:GetDidFailToLoadInterstitial_Ljava_lang_String_Lcom_chartboost_sdk_Model_CBError_CBImpressionError_Handler\n" +
			"n_shouldDisplayRewardedVideo:(Ljava/lang/String;)Z:GetShouldDisplayRewardedVideo_Ljava_lang_String_Handler\n" +
			"n_didCacheRewardedVideo:(Ljava/lang/String;)V:GetDidCacheRewardedVideo_Ljava_lang_String_Handler\n" +
			"n_didDisplayRewardedVideo:(Ljava/lang/String;)V:GetDidDisplayRewardedVideo_Ljava_lang_String_Handler\n" +
			"n_didFailToLoadRewardedVideo:(Ljava/lang/String;Lcom/chartboost/sdk/Model/CBError$CBImpressionError;)V:GetDidFailToLoadRewardedVideo_Ljava_lang_String_Lcom_chartboost_sdk_Model_CBError_CBImpressionError_Handler\n" +
			"n_didDismissRewardedVideo:(Ljava/lang/String;)V:GetDidDismissRewardedVideo_Ljava_lang_String_Handler\n" +
			"n_didCloseRewardedVideo:(Ljava/lang/String;)V:GetDidCloseRewardedVideo_Ljava_lang_String_Handler\n" +
			"n_didClickRewardedVideo:(Ljava/lang/String;)V:GetDidClickRewardedVideo_Ljava_lang_String_Handler\n" +
			"n_didCompleteRewardedVideo:(Ljava/lang/String;I)V:GetDidCompleteRewardedVideo_Ljava_lang_String_IHandler\n" +
			"n_willDisplayVideo:(Ljava/lang/String;)V:GetWillDisplayVideo_Ljava_lang_String_Handler\n" +
			"n_didFailToRecordClick:(Ljava/lang/String;Lcom/chartboost/sdk/Model/CBError$CBClickError;)V:GetDidFailToRecordClick_Ljava_lang_String_Lcom_chartboost_sdk_Model_CBError_CBClickError_Handler\n" +
			"n_shouldDisplayMoreApps:(Ljava/lang/String;)Z:GetShouldDisplayMoreApps_Ljava_lang_String_Handler\n" +
			"n_didFailToLoadMoreApps:(Ljava/lang/String;Lcom/chartboost/sdk/Model/CBError$CBImpressionError;)V:GetDidFailToLoadMoreApps_Ljava_lang_String_Lcom_chartboost_sdk_Model_CBError_CBImpressionError_Handler\n" +
			"";
		// The type name must match the managed class exactly; the constructor below reuses the
		// same string.
		mono.android.Runtime.register ("Match.WorldSagaChartboostDelegate, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", WorldSagaChartboostDelegate.class, __md_methods);
	}


	public WorldSagaChartboostDelegate () throws java.lang.Throwable
	{
		super ();
		// Subclasses skip activation so they can activate their own managed type. An instance of
		// exactly this class gets the managed parameterless constructor.
		if (this.getClass () == WorldSagaChartboostDelegate.class)
			mono.android.TypeManager.Activate ("Match.WorldSagaChartboostDelegate, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	/**
	 * Whatever boolean the managed side returns goes back to the SDK unchanged; no default is
	 * supplied here.
	 */
	public boolean shouldDisplayInterstitial (java.lang.String location)
	{
		return n_shouldDisplayInterstitial (location);
	}

	private native boolean n_shouldDisplayInterstitial (java.lang.String location);


	/**
	 * The location and error are passed on exactly as received; no null check is made here.
	 */
	public void didFailToLoadInterstitial (java.lang.String location, com.chartboost.sdk.Model.CBError.CBImpressionError error)
	{
		n_didFailToLoadInterstitial (location, error);
	}

	private native void n_didFailToLoadInterstitial (java.lang.String location, com.chartboost.sdk.Model.CBError.CBImpressionError error);


	public boolean shouldDisplayRewardedVideo (java.lang.String location)
	{
		return n_shouldDisplayRewardedVideo (location);
	}

	private native boolean n_shouldDisplayRewardedVideo (java.lang.String location);


	public void didCacheRewardedVideo (java.lang.String location)
	{
		n_didCacheRewardedVideo (location);
	}

	private native void n_didCacheRewardedVideo (java.lang.String location);


	public void didDisplayRewardedVideo (java.lang.String location)
	{
		n_didDisplayRewardedVideo (location);
	}

	private native void n_didDisplayRewardedVideo (java.lang.String location);


	public void didFailToLoadRewardedVideo (java.lang.String location, com.chartboost.sdk.Model.CBError.CBImpressionError error)
	{
		n_didFailToLoadRewardedVideo (location, error);
	}

	private native void n_didFailToLoadRewardedVideo (java.lang.String location, com.chartboost.sdk.Model.CBError.CBImpressionError error);


	public void didDismissRewardedVideo (java.lang.String location)
	{
		n_didDismissRewardedVideo (location);
	}

	private native void n_didDismissRewardedVideo (java.lang.String location);


	public void didCloseRewardedVideo (java.lang.String location)
	{
		n_didCloseRewardedVideo (location);
	}

	private native void n_didCloseRewardedVideo (java.lang.String location);


	public void didClickRewardedVideo (java.lang.String location)
	{
		n_didClickRewardedVideo (location);
	}

	private native void n_didClickRewardedVideo (java.lang.String location);


	/**
	 * The reward is a plain int forwarded as is, so its range is whatever the SDK passes. The
	 * (Ljava/lang/String;I)V entry in the method list must stay in step with this parameter list.
	 */
	public void didCompleteRewardedVideo (java.lang.String location, int reward)
	{
		n_didCompleteRewardedVideo (location, reward);
	}

	private native void n_didCompleteRewardedVideo (java.lang.String location, int reward);


	public void willDisplayVideo (java.lang.String location)
	{
		n_willDisplayVideo (location);
	}

	private native void n_willDisplayVideo (java.lang.String location);


	/**
	 * Takes a uri rather than a location but forwards it the same way, together with the
	 * CBClickError.
	 */
	public void didFailToRecordClick (java.lang.String uri, com.chartboost.sdk.Model.CBError.CBClickError error)
	{
		n_didFailToRecordClick (uri, error);
	}

	private native void n_didFailToRecordClick (java.lang.String uri, com.chartboost.sdk.Model.CBError.CBClickError error);


	/**
	 * The third boolean callback; its result returns to the SDK just as
	 * shouldDisplayInterstitial's does.
	 */
	public boolean shouldDisplayMoreApps (java.lang.String location)
	{
		return n_shouldDisplayMoreApps (location);
	}

	private native boolean n_shouldDisplayMoreApps (java.lang.String location);


	public void didFailToLoadMoreApps (java.lang.String location, com.chartboost.sdk.Model.CBError.CBImpressionError error)
	{
		n_didFailToLoadMoreApps (location, error);
	}

	private native void n_didFailToLoadMoreApps (java.lang.String location, com.chartboost.sdk.Model.CBError.CBImpressionError error);

	/**
	 * Lazily created list of objects this peer keeps reachable on behalf of the garbage collector.
	 */
	java.util.ArrayList refList;
	/**
	 * Called by the runtime's collector bridge; adds obj again even if it is already present.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list without discarding it; does nothing if no reference was ever added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
