/*
 * Carries an account-exists callback with two boolean flags and an exception from Java into
 * managed code. onComplete forwards all three values in order to a native method that the static
 * initializer registers under a handler name. The constructor activates the managed counterpart
 * when this exact class is built. refList holds references the peer asks to keep alive.
 */
package mono.co.midalor.sdk.core;

public class RaveUsersManager_RaveAccountExistsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveUsersManager.RaveAccountExistsListener
{
	static final String __md_methods;
	// Registers the native method bindings with the Mono runtime.
	static {
		// In (ZZLco/midalor/sdk/RaveException;)V each Z is a boolean, so the entry describes two
		// booleans then the exception, returning void, as onComplete declares.
		__md_methods = 
			"n_onComplete:(ZZLco/midalor/sdk/RaveException;)V:GetOnComplete_ZZLco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveUsersManager/IRaveAccountExistsListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveUsersManager+IRaveAccountExistsListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveUsersManager_RaveAccountExistsListenerImplementor.class, __md_methods);
	}
	
	public RaveUsersManager_RaveAccountExistsListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// A subclass instance fails this equality check, so no activation for this managed type
		// happens here.
		if (getClass () == RaveUsersManager_RaveAccountExistsListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveUsersManager+IRaveAccountExistsListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	
	java.util.ArrayList refList;
	/**
	 * The list is created on first use; later calls only append.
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
	

	public void onComplete (boolean p0, boolean p1, co.midalor.sdk.RaveException p2)
	{
		// Argument order must stay p0, p1, p2 to match the registered signature.
		n_onComplete (p0, p1, p2);
	}
	
	private native void n_onComplete (boolean p0, boolean p1, co.midalor.sdk.RaveException p2);
	
}
