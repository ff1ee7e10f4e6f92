/*
 * Carries MidaLor.RaveLoginListener completions from Java into a managed AndroidSocialManager
 * handler. When the class loads, it registers n_onComplete with the Mono runtime. Each constructor
 * call activates the managed instance. onComplete then relays its boolean and exception to native
 * code, and refList retains references the runtime attaches to this peer.
 */
package md5d9f6b49f5e0d6eeba24e15d2046beb93;


/**
 * Java peer for the login listener nested in MidaLor, hence the '/' in the invoker type name.
 */
public class AndroidSocialManager_RaveLoginListener
	extends java.lang.Object
	implements
		co.midalor.sdk.MidaLor.RaveLoginListener,
		mono.android.IGCUserPeer
{
/** @hide */
	static final String __md_methods;
	static {
		// "(ZLco/midalor/sdk/RaveException;)V" means one boolean then the exception, returning
		// void.
		__md_methods = 
			"n_onComplete:(ZLco/midalor/sdk/RaveException;)V:GetOnComplete_ZLco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.MidaLor/IRaveLoginListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("Match.SocialManager.AndroidSocialManager+RaveLoginListener, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", AndroidSocialManager_RaveLoginListener.class, __md_methods);
	}


	public AndroidSocialManager_RaveLoginListener () throws java.lang.Throwable
	{
		super ();
		// The empty string and empty array mean the managed counterpart is created with its
		// parameterless constructor.
		if (this.getClass () == AndroidSocialManager_RaveLoginListener.class)
			mono.android.TypeManager.Activate ("Match.SocialManager.AndroidSocialManager+RaveLoginListener, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}


	public void onComplete (boolean p0, co.midalor.sdk.RaveException p1)
	{
		// The boolean and the exception are both forwarded as given, even when the exception is
		// null.
		n_onComplete (p0, p1);
	}

	private native void n_onComplete (boolean p0, co.midalor.sdk.RaveException p1);

	/**
	 * Only these two methods touch refList, and it is created lazily on the first add.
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
