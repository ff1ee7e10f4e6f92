/*
 * Carries gift results for contacts, a List and a RaveException, from Java into a managed peer
 * object. The native binding has the same signature as the contacts listener's, but registration
 * points it at a different managed invoker type, so the two classes remain distinct peers.
 */
package mono.co.midalor.sdk.core;

public class RaveGiftsManager_RaveContactsGiftResultListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveGiftsManager.RaveContactsGiftResultListener
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onComplete:(Ljava/util/List;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_util_List_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveGiftsManager/IRaveContactsGiftResultListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveContactsGiftResultListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveGiftsManager_RaveContactsGiftResultListenerImplementor.class, __md_methods);
	}

	public RaveGiftsManager_RaveContactsGiftResultListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Without this check a subclass instance would also activate this class's managed type
		// instead of its own.
		if (getClass () == RaveGiftsManager_RaveContactsGiftResultListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveContactsGiftResultListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	private native void n_onComplete (java.util.List p0, co.midalor.sdk.RaveException p1);


	public void onComplete (java.util.List p0, co.midalor.sdk.RaveException p1)
	{
		n_onComplete (p0, p1);
	}

	java.util.ArrayList refList;
	/**
	 * Lazy creation leaves refList null until the first reference arrives.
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
