/*
 * Forwards provider share-request results from Java into managed code. onComplete passes two lists
 * and an exception to a native method registered when the class loads. The constructor activates
 * the managed peer for direct instances. refList keeps referenced objects reachable until cleared.
 */
package mono.co.midalor.sdk.login;

public class RaveProviderShareRequestsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.login.RaveProviderShareRequestsListener
{
	static final String __md_methods;
	// Registers the native method bindings with the Mono runtime.
	static {
		// The signature lists two List parameters then the exception, so the native side sees p0,
		// p1, p2 in that order, returning void.
		__md_methods = 
			"n_onComplete:(Ljava/util/List;Ljava/util/List;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_util_List_Ljava_util_List_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Login.IRaveProviderShareRequestsListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Login.IRaveProviderShareRequestsListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveProviderShareRequestsListenerImplementor.class, __md_methods);
	}
	
	public RaveProviderShareRequestsListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// A subclass skips this activation because its runtime class differs.
		if (getClass () == RaveProviderShareRequestsListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Login.IRaveProviderShareRequestsListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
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
		// Keeps the list object for reuse after clearing.
		if (refList != null)
			refList.clear ();
	}
	

	public void onComplete (java.util.List p0, java.util.List p1, co.midalor.sdk.RaveException p2)
	{
		// Both lists go through unchanged, with no copying.
		n_onComplete (p0, p1, p2);
	}
	
	private native void n_onComplete (java.util.List p0, java.util.List p1, co.midalor.sdk.RaveException p2);
	
}
