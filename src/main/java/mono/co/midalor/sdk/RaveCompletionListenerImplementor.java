/*
 * Relays a completion callback carrying only a RaveException from Java to a managed peer.
 * Registration in the static block runs at class load, before the native method can be reached,
 * and the constructor creates the peer for each new instance.
 */
package mono.co.midalor.sdk;

public class RaveCompletionListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.RaveCompletionListener
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onComplete:(Lco/midalor/sdk/RaveException;)V:GetOnComplete_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.IRaveCompletionListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.IRaveCompletionListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveCompletionListenerImplementor.class, __md_methods);
	}

	public RaveCompletionListenerImplementor () throws java.lang.Throwable
	{
		super ();
		if (getClass () == RaveCompletionListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.IRaveCompletionListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	private native void n_onComplete (co.midalor.sdk.RaveException p0);


	/**
	 * No checks are made, so a null exception reaches the managed side as null.
	 */
	public void onComplete (co.midalor.sdk.RaveException p0)
	{
		n_onComplete (p0);
	}

	/**
	 * The list is created lazily on first add, so an instance that never holds references
	 * allocates nothing; adding the same object twice stores it twice.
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
