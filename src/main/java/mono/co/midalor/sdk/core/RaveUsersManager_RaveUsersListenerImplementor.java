/*
 * Connects a users listener to managed code. onComplete passes its list and exception to a native
 * method bound at class load by the static initializer. The constructor activates the managed
 * object only for this exact class. refList retains objects on the managed side's request until
 * cleared.
 */
package mono.co.midalor.sdk.core;

public class RaveUsersManager_RaveUsersListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveUsersManager.RaveUsersListener
{
	static final String __md_methods;
	// Registers the native method bindings with the Mono runtime.
	static {
		// A single entry, because the listener has one callback; the trailing empty string only
		// closes the concatenation.
		__md_methods = 
			"n_onComplete:(Ljava/util/List;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_util_List_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveUsersManager/IRaveUsersListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveUsersManager+IRaveUsersListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveUsersManager_RaveUsersListenerImplementor.class, __md_methods);
	}
	
	public RaveUsersManager_RaveUsersListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Comparing the runtime class rather than using instanceof limits activation to direct
		// instances.
		if (getClass () == RaveUsersManager_RaveUsersListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveUsersManager+IRaveUsersListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Avoids allocating a list for peers that never add a reference.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
	

	public void onComplete (java.util.List p0, co.midalor.sdk.RaveException p1)
	{
		// Forwards without checking either argument.
		n_onComplete (p0, p1);
	}
	
	private native void n_onComplete (java.util.List p0, co.midalor.sdk.RaveException p1);
	
}
