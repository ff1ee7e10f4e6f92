/*
 * Routes an identities listener's completion into managed code via the Mono runtime. The
 * callback's list and exception pass unchanged to a native method that is registered at class
 * load. Direct construction triggers activation of the managed peer. The reference list lets that
 * peer pin Java objects until it clears them.
 */
package mono.co.midalor.sdk.core;

public class RaveUsersManager_RaveIdentitiesListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveUsersManager.RaveIdentitiesListener
{
	static final String __md_methods;
	// Registers the native method bindings with the Mono runtime.
	static {
		// The handler name encodes the same parameter types as the JNI signature, with separators
		// replaced by underscores, so the two must change together.
		__md_methods = 
			"n_onComplete:(Ljava/util/List;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_util_List_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveUsersManager/IRaveIdentitiesListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveUsersManager+IRaveIdentitiesListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveUsersManager_RaveIdentitiesListenerImplementor.class, __md_methods);
	}
	
	public RaveUsersManager_RaveIdentitiesListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// An empty signature string and empty argument array match the no-argument constructor.
		if (getClass () == RaveUsersManager_RaveIdentitiesListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveUsersManager+IRaveIdentitiesListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * Leaves a null list untouched, so calling this before any add is harmless.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
	

	public void onComplete (java.util.List p0, co.midalor.sdk.RaveException p1)
	{
		// Any exception object arrives here as an argument, not as a thrown exception.
		n_onComplete (p0, p1);
	}
	
	private native void n_onComplete (java.util.List p0, co.midalor.sdk.RaveException p1);
	
}
