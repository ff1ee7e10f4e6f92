/*
 * Delivers a readiness status from a Java listener into managed code. onComplete passes the status
 * to a native method registered at class load. The constructor activates the managed counterpart
 * for direct instances. refList keeps referenced objects alive for the peer.
 */
package mono.co.midalor.sdk.login;

public class LoginProvider_RaveReadinessListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.login.LoginProvider.RaveReadinessListener
{
	static final String __md_methods;
	// Registers the native method bindings with the Mono runtime.
	static {
		// The parameter type LoginProvider$RaveReadyStatus uses $ because the status type is
		// nested in LoginProvider, and the method returns void.
		__md_methods = 
			"n_onComplete:(Lco/midalor/sdk/login/LoginProvider$RaveReadyStatus;)V:GetOnComplete_Lco_midalor_sdk_login_LoginProvider_RaveReadyStatus_Handler:CO.Midalor.Sdk.Login.LoginProvider/IRaveReadinessListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Login.LoginProvider+IRaveReadinessListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", LoginProvider_RaveReadinessListenerImplementor.class, __md_methods);
	}
	
	public LoginProvider_RaveReadinessListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// The activation call passes the new instance so the managed object attaches to this Java
		// object.
		if (getClass () == LoginProvider_RaveReadinessListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Login.LoginProvider+IRaveReadinessListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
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
		// A null check is needed because the list is created only by the first add.
		if (refList != null)
			refList.clear ();
	}
	

	public void onComplete (co.midalor.sdk.login.LoginProvider.RaveReadyStatus p0)
	{
		// A null status is passed on as is.
		n_onComplete (p0);
	}
	
	private native void n_onComplete (co.midalor.sdk.login.LoginProvider.RaveReadyStatus p0);
	
}
