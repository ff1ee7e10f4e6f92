/*
 * Relays RaveCompletionListener.onComplete from Java to a managed AndroidSocialManager handler.
 * The class registers itself with the Mono runtime when it loads, and each constructed object is
 * activated as a managed instance. Each onComplete call reaches the native n_onComplete, and
 * refList holds references added by the runtime.
 */
package md5d9f6b49f5e0d6eeba24e15d2046beb93;


public class AndroidSocialManager_CompletionListener
	extends java.lang.Object
	implements
		co.midalor.sdk.RaveCompletionListener,
		mono.android.IGCUserPeer
{
/** @hide */
	static final String __md_methods;
	static {
		// The descriptor "(Lco/midalor/sdk/RaveException;)V" must stay in step with the native
		// method's parameter list.
		__md_methods = 
			"n_onComplete:(Lco/midalor/sdk/RaveException;)V:GetOnComplete_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.IRaveCompletionListenerInvoker, BigFishScenePack\n" +
			"";
		// Registration runs once during class initialization, so the native method is bound before
		// any constructor or callback can reach it.
		mono.android.Runtime.register ("Match.SocialManager.AndroidSocialManager+CompletionListener, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", AndroidSocialManager_CompletionListener.class, __md_methods);
	}


	public AndroidSocialManager_CompletionListener () throws java.lang.Throwable
	{
		super ();
		// Activation is skipped for Java subclasses, because getClass then returns the subclass
		// rather than this class.
		if (this.getClass () == AndroidSocialManager_CompletionListener.class)
			mono.android.TypeManager.Activate ("Match.SocialManager.AndroidSocialManager+CompletionListener, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}


	public void onComplete (co.midalor.sdk.RaveException p0)
	{
		n_onComplete (p0);
	}

	private native void n_onComplete (co.midalor.sdk.RaveException p0);

	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list object for later adds. A null list means nothing was ever added,
		// so there is nothing to clear.
		if (refList != null)
			refList.clear ();
	}
}
