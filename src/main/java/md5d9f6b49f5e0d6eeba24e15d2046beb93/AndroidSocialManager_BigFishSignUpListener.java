/*
 * Lets a managed AndroidSocialManager type receive BigFishSignUpListener callbacks through the
 * Mono runtime. The static block registers the managed type name and the native-method table once,
 * when the class loads. The constructor then binds each new Java object to a managed instance.
 * Each onSceneComplete call goes to the native n_onSceneComplete, and the runtime routes it to the
 * handler named in __md_methods. refList keeps Java-side references that the runtime hands to this
 * peer.
 */
package md5d9f6b49f5e0d6eeba24e15d2046beb93;


public class AndroidSocialManager_BigFishSignUpListener
	extends java.lang.Object
	implements
		co.midalor.bigfishscenepack.BigFishSignUpListener,
		mono.android.IGCUserPeer
{
/** @hide */
	static final String __md_methods;
	static {
		// Each entry has colon-separated fields: the native method name, its JNI signature, the
		// handler-getter name, and the invoker type with its assembly. Each entry ends in a
		// newline.
		__md_methods = 
			"n_onSceneComplete:(Lco/midalor/sdk/RaveCallbackResult;Lco/midalor/bigfishscenepack/BigFishSignUpData;Lco/midalor/sdk/RaveException;)V:GetOnSceneComplete_Lco_midalor_sdk_RaveCallbackResult_Lco_midalor_bigfishscenepack_BigFishSignUpData_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Bigfishscenepack.IBigFishSignUpListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("Match.SocialManager.AndroidSocialManager+BigFishSignUpListener, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", AndroidSocialManager_BigFishSignUpListener.class, __md_methods);
	}


	public AndroidSocialManager_BigFishSignUpListener () throws java.lang.Throwable
	{
		super ();
		// The exact-class test means a Java subclass of this peer does not trigger activation
		// under this managed type name.
		if (this.getClass () == AndroidSocialManager_BigFishSignUpListener.class)
			mono.android.TypeManager.Activate ("Match.SocialManager.AndroidSocialManager+BigFishSignUpListener, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}


	public void onSceneComplete (co.midalor.sdk.RaveCallbackResult p0, co.midalor.bigfishscenepack.BigFishSignUpData p1, co.midalor.sdk.RaveException p2)
	{
		// All three arguments, null or not, pass to the native method unchanged, with no checks on
		// the Java side.
		n_onSceneComplete (p0, p1, p2);
	}

	private native void n_onSceneComplete (co.midalor.sdk.RaveCallbackResult p0, co.midalor.bigfishscenepack.BigFishSignUpData p1, co.midalor.sdk.RaveException p2);

	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created only on the first added reference, so a peer that never receives one
		// allocates nothing.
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
