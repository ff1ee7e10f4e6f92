/*
 * Hands a contacts-listing result, a java.util.List and a RaveException, from Java to a managed
 * peer. The static block binds the native method to the managed implementor before first use, the
 * constructor creates the peer, and onComplete passes the raw List along untouched.
 */
package mono.co.midalor.sdk.core;

public class RaveContactsManager_RaveContactsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveContactsManager.RaveContactsListener
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onComplete:(Ljava/util/List;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_util_List_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveContactsManager/IRaveContactsListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveContactsManager+IRaveContactsListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveContactsManager_RaveContactsListenerImplementor.class, __md_methods);
	}

	public RaveContactsManager_RaveContactsListenerImplementor () throws java.lang.Throwable
	{
		super ();
		if (getClass () == RaveContactsManager_RaveContactsListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveContactsManager+IRaveContactsListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	/**
	 * Declared with a raw List, so element types are not checked on the Java side before the call
	 * crosses over.
	 */
	private native void n_onComplete (java.util.List p0, co.midalor.sdk.RaveException p1);


	public void onComplete (java.util.List p0, co.midalor.sdk.RaveException p1)
	{
		n_onComplete (p0, p1);
	}

	java.util.ArrayList refList;
	/**
	 * Keeps objects strongly reachable on the Java side for as long as the managed peer asks,
	 * through this method and its clearing counterpart.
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
