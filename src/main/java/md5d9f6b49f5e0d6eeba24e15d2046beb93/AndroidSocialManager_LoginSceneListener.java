/*
 * Forwards LoginSceneListener.onSceneComplete results to a managed AndroidSocialManager handler
 * through the Mono runtime. The static block binds the native method by name and signature. The
 * constructor activates the managed counterpart, and each callback passes its five arguments
 * straight to n_onSceneComplete. refList keeps references the runtime asks this peer to hold.
 */
package md5d9f6b49f5e0d6eeba24e15d2046beb93;


public class AndroidSocialManager_LoginSceneListener
	extends java.lang.Object
	implements
		co.midalor.sdk.ui.scenes.LoginSceneListener,
		mono.android.IGCUserPeer
{
/** @hide */
	static final String __md_methods;
	static {
		// The signature (ZZLjava/lang/String;ZLco/midalor/sdk/RaveException;)V means boolean,
		// boolean, String, boolean, then RaveException, returning void. It must list the same
		// types in the same order as n_onSceneComplete.
		__md_methods = 
			"n_onSceneComplete:(ZZLjava/lang/String;ZLco/midalor/sdk/RaveException;)V:GetOnSceneComplete_ZZLjava_lang_String_ZLco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.UI.Scenes.ILoginSceneListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("Match.SocialManager.AndroidSocialManager+LoginSceneListener, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", AndroidSocialManager_LoginSceneListener.class, __md_methods);
	}


	public AndroidSocialManager_LoginSceneListener () throws java.lang.Throwable
	{
		super ();
		if (this.getClass () == AndroidSocialManager_LoginSceneListener.class)
			mono.android.TypeManager.Activate ("Match.SocialManager.AndroidSocialManager+LoginSceneListener, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}


	public void onSceneComplete (boolean p0, boolean p1, java.lang.String p2, boolean p3, co.midalor.sdk.RaveException p4)
	{
		// The booleans and the string are passed in their declared order. Swapping any of them
		// here would still compile, because p0, p1 and p3 share a type.
		n_onSceneComplete (p0, p1, p2, p3, p4);
	}

	private native void n_onSceneComplete (boolean p0, boolean p1, java.lang.String p2, boolean p3, co.midalor.sdk.RaveException p4);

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
