/*
 * Passes gift-and-share results, two Lists and a RaveException, from Java to a managed peer. Class
 * loading registers n_onComplete against the managed implementor type, construction activates the
 * peer, and each onComplete call forwards all three arguments in order to native code.
 */
package mono.co.midalor.sdk.core;

public class RaveGiftsManager_RaveGiftAndShareResultListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveGiftsManager.RaveGiftAndShareResultListener
{
/** @hide */
	static final String __md_methods;
	static {
		// Two Ljava/util/List; entries precede the RaveException here, so the native method's
		// parameters must keep that order to match the signature.
		__md_methods = 
			"n_onComplete:(Ljava/util/List;Ljava/util/List;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_util_List_Ljava_util_List_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveGiftsManager/IRaveGiftAndShareResultListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveGiftAndShareResultListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveGiftsManager_RaveGiftAndShareResultListenerImplementor.class, __md_methods);
	}

	public RaveGiftsManager_RaveGiftAndShareResultListenerImplementor () throws java.lang.Throwable
	{
		super ();
		if (getClass () == RaveGiftsManager_RaveGiftAndShareResultListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveGiftAndShareResultListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	private native void n_onComplete (java.util.List p0, java.util.List p1, co.midalor.sdk.RaveException p2);


	/**
	 * Nothing is buffered or reordered: each Java callback produces exactly one native call with
	 * the same three arguments.
	 */
	public void onComplete (java.util.List p0, java.util.List p1, co.midalor.sdk.RaveException p2)
	{
		n_onComplete (p0, p1, p2);
	}

	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
