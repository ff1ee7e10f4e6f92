/*
 * Bridges both login callbacks from Java into managed code. The static initializer registers two
 * native methods, one for login results and one for retrieved profiles, each called by the
 * matching public method with its arguments unchanged. Direct construction activates the managed
 * peer. refList holds objects that peer keeps alive until monodroidClearReferences empties it.
 */
package mono.co.midalor.sdk.login;

public class LoginProviderCallbackListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.login.LoginProviderCallbackListener
{
	static final String __md_methods;
	// Registers the native method bindings with the Mono runtime.
	static {
		// Two entries, one per callback; each ends in a newline so the runtime can split them.
		// Nested types such as LoginResult appear with a $ in the JNI signature and as an
		// underscore-joined name in the handler.
		__md_methods = 
			"n_onLoginResult:(Lco/midalor/sdk/login/LoginProvider;Lco/midalor/sdk/login/LoginProvider$LoginResult;Lco/midalor/sdk/login/LoginProvider$PostLoginResult;)V:GetOnLoginResult_Lco_midalor_sdk_login_LoginProvider_Lco_midalor_sdk_login_LoginProvider_LoginResult_Lco_midalor_sdk_login_LoginProvider_PostLoginResult_Handler:CO.Midalor.Sdk.Login.ILoginProviderCallbackListenerInvoker, BigFishScenePack\n" +
			"n_onProfileRetrieved:(Lco/midalor/sdk/login/LoginProviderProfile;)V:GetOnProfileRetrieved_Lco_midalor_sdk_login_LoginProviderProfile_Handler:CO.Midalor.Sdk.Login.ILoginProviderCallbackListenerInvoker, BigFishScenePack\n" +
			"";
		// The managed type named here differs from the invoker types in the method entries: it is
		// the implementor that receives calls, while the invokers supply the handlers.
		mono.android.Runtime.register ("CO.Midalor.Sdk.Login.ILoginProviderCallbackListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", LoginProviderCallbackListenerImplementor.class, __md_methods);
	}
	
	public LoginProviderCallbackListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Skipped for subclasses, since getClass then returns the subclass.
		if (getClass () == LoginProviderCallbackListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Login.ILoginProviderCallbackListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Grows without bound until cleared; duplicates are kept.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
	

	/**
	 * Login results arrive as provider, result and post-login result; all three go to the native
	 * side in this order.
	 */
	public void onLoginResult (co.midalor.sdk.login.LoginProvider p0, co.midalor.sdk.login.LoginProvider.LoginResult p1, co.midalor.sdk.login.LoginProvider.PostLoginResult p2)
	{
		n_onLoginResult (p0, p1, p2);
	}
	
	private native void n_onLoginResult (co.midalor.sdk.login.LoginProvider p0, co.midalor.sdk.login.LoginProvider.LoginResult p1, co.midalor.sdk.login.LoginProvider.PostLoginResult p2);
	

	public void onProfileRetrieved (co.midalor.sdk.login.LoginProviderProfile p0)
	{
		// Separate from the login-result path; both rely on the same registration from class load.
		n_onProfileRetrieved (p0);
	}
	
	private native void n_onProfileRetrieved (co.midalor.sdk.login.LoginProviderProfile p0);
	
}
