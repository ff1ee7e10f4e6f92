/*
 * Relays a gift-key result, one String and a RaveException, from Java to a managed peer. Class
 * initialisation binds n_onComplete to the managed implementor, the constructor activates the peer
 * for direct instances, and onComplete forwards its arguments with no checks.
 */
package mono.co.midalor.sdk.core;

public class RaveGiftsManager_RaveGiftKeyListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveGiftsManager.RaveGiftKeyListener
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onComplete:(Ljava/lang/String;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_lang_String_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveGiftsManager/IRaveGiftKeyListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveGiftKeyListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveGiftsManager_RaveGiftKeyListenerImplementor.class, __md_methods);
	}

	public RaveGiftsManager_RaveGiftKeyListenerImplementor () throws java.lang.Throwable
	{
		super ();
		if (getClass () == RaveGiftsManager_RaveGiftKeyListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveGiftKeyListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	/**
	 * Has no Java body; the registration string in the static block supplies the signature used to
	 * bind it.
	 */
	private native void n_onComplete (java.lang.String p0, co.midalor.sdk.RaveException p1);


	public void onComplete (java.lang.String p0, co.midalor.sdk.RaveException p1)
	{
		n_onComplete (p0, p1);
	}

	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Only empties the list; the list object itself is kept for later additions.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
