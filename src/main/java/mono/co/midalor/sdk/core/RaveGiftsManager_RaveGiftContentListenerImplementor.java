/*
 * Forwards gift content results, two Strings and a RaveException, from Java to a managed peer
 * object. The static block registers the native method with the runtime for the managed
 * implementor type, and the constructor pairs each new instance with its managed counterpart
 * before onComplete can relay anything.
 */
package mono.co.midalor.sdk.core;

public class RaveGiftsManager_RaveGiftContentListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveGiftsManager.RaveGiftContentListener
{
/** @hide */
	static final String __md_methods;
	static {
		// Only one method is listed, so n_onComplete is the sole native entry bound for this
		// class.
		__md_methods = 
			"n_onComplete:(Ljava/lang/String;Ljava/lang/String;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_lang_String_Ljava_lang_String_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveGiftsManager/IRaveGiftContentListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveGiftContentListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveGiftsManager_RaveGiftContentListenerImplementor.class, __md_methods);
	}

	public RaveGiftsManager_RaveGiftContentListenerImplementor () throws java.lang.Throwable
	{
		super ();
		if (getClass () == RaveGiftsManager_RaveGiftContentListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveGiftContentListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	private native void n_onComplete (java.lang.String p0, java.lang.String p1, co.midalor.sdk.RaveException p2);


	public void onComplete (java.lang.String p0, java.lang.String p1, co.midalor.sdk.RaveException p2)
	{
		n_onComplete (p0, p1, p2);
	}

	java.util.ArrayList refList;
	/**
	 * ArrayList accepts null and duplicate entries, so every call adds exactly one element.
	 */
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
