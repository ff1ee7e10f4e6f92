/*
 * Passes share-request results from a Java listener into managed code. onComplete forwards its
 * list and exception to a native method that is bound when the class loads. The constructor
 * activates the managed peer only for this exact class. monodroidAddReference and
 * monodroidClearReferences manage a lazily created list of objects kept alive on that peer's
 * behalf.
 */
package mono.co.midalor.sdk.core;

public class RaveSharingManager_RaveShareRequestsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveSharingManager.RaveShareRequestsListener
{
	static final String __md_methods;
	// Registers the native method bindings with the Mono runtime.
	static {
		// The signature (Ljava/util/List;Lco/midalor/sdk/RaveException;)V is a List then the
		// exception, with void return, matching onComplete's parameters in order.
		__md_methods = 
			"n_onComplete:(Ljava/util/List;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_util_List_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveSharingManager/IRaveShareRequestsListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveSharingManager+IRaveShareRequestsListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveSharingManager_RaveShareRequestsListenerImplementor.class, __md_methods);
	}
	
	public RaveSharingManager_RaveShareRequestsListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// The assembly-qualified name here must match the one given to Runtime.register, since
		// both name the same managed type.
		if (getClass () == RaveSharingManager_RaveShareRequestsListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveSharingManager+IRaveShareRequestsListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * Clears entries but keeps the list allocated; before any add, refList is null and this does
	 * nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
	

	public void onComplete (java.util.List p0, co.midalor.sdk.RaveException p1)
	{
		// The native method receives the arguments unchanged, including a null list or null
		// exception.
		n_onComplete (p0, p1);
	}
	
	private native void n_onComplete (java.util.List p0, co.midalor.sdk.RaveException p1);
	
}
