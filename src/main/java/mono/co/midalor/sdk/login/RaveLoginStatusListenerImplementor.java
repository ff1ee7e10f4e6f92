/*
 * Reports login status changes from Java to managed code. onLoginStatusChanged forwards the status
 * and exception to a native method that the static initializer binds. Direct construction
 * activates the managed peer. The lazily built reference list holds objects the peer wants
 * retained until it clears them.
 */
package mono.co.midalor.sdk.login;

public class RaveLoginStatusListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.login.RaveLoginStatusListener
{
	static final String __md_methods;
	// Registers the native method bindings with the Mono runtime.
	static {
		// The signature names the nested RaveLoginStatus type, then the exception, returning void;
		// the handler name repeats these types joined by underscores.
		__md_methods = 
			"n_onLoginStatusChanged:(Lco/midalor/sdk/login/RaveLoginStatusListener$RaveLoginStatus;Lco/midalor/sdk/RaveException;)V:GetOnLoginStatusChanged_Lco_midalor_sdk_login_RaveLoginStatusListener_RaveLoginStatus_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Login.IRaveLoginStatusListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Login.IRaveLoginStatusListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveLoginStatusListenerImplementor.class, __md_methods);
	}
	
	public RaveLoginStatusListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Uses the same managed type name as the registration so the two refer to one type.
		if (getClass () == RaveLoginStatusListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Login.IRaveLoginStatusListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Allocation is deferred to the first call.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
	

	public void onLoginStatusChanged (co.midalor.sdk.login.RaveLoginStatusListener.RaveLoginStatus p0, co.midalor.sdk.RaveException p1)
	{
		// The status and exception reach the native side in declared order; either may be null.
		n_onLoginStatusChanged (p0, p1);
	}
	
	private native void n_onLoginStatusChanged (co.midalor.sdk.login.RaveLoginStatusListener.RaveLoginStatus p0, co.midalor.sdk.RaveException p1);
	
}
