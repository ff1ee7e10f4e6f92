/*
 * Brings gift results, three Lists and a RaveException, from Java into a managed peer object.
 * Registration in the static block ties n_onComplete to the managed invoker type, the constructor
 * activates one peer per direct instance, and onComplete hands all four arguments across in the
 * same order.
 */
package mono.co.midalor.sdk.core;

public class RaveGiftsManager_RaveGiftResultListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveGiftsManager.RaveGiftResultListener
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onComplete:(Ljava/util/List;Ljava/util/List;Ljava/util/List;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_util_List_Ljava_util_List_Ljava_util_List_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveGiftsManager/IRaveGiftResultListenerInvoker, BigFishScenePack\n" +
			"";
		// The same managed type name appears in the constructor's Activate call, so registration
		// and activation refer to one type.
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveGiftResultListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveGiftsManager_RaveGiftResultListenerImplementor.class, __md_methods);
	}

	public RaveGiftsManager_RaveGiftResultListenerImplementor () throws java.lang.Throwable
	{
		super ();
		if (getClass () == RaveGiftsManager_RaveGiftResultListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveGiftResultListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	private native void n_onComplete (java.util.List p0, java.util.List p1, java.util.List p2, co.midalor.sdk.RaveException p3);


	public void onComplete (java.util.List p0, java.util.List p1, java.util.List p2, co.midalor.sdk.RaveException p3)
	{
		n_onComplete (p0, p1, p2, p3);
	}

	/**
	 * Holds strong references on behalf of the managed peer; the list stays null until
	 * monodroidAddReference first runs.
	 */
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
