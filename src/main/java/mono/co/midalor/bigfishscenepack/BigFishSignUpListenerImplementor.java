/*
 * Implements BigFishSignUpListener for the managed BigFishScenePack library, so managed code can
 * supply the listener the Java library expects. Class loading registers the implementor type and
 * its native-method table. Construction activates the managed object, and onSceneComplete hands
 * its result, sign-up data and exception to n_onSceneComplete. refList holds references the
 * runtime adds.
 */
package mono.co.midalor.bigfishscenepack;


public class BigFishSignUpListenerImplementor
	extends java.lang.Object
	implements
		co.midalor.bigfishscenepack.BigFishSignUpListener,
		mono.android.IGCUserPeer
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onSceneComplete:(Lco/midalor/sdk/RaveCallbackResult;Lco/midalor/bigfishscenepack/BigFishSignUpData;Lco/midalor/sdk/RaveException;)V:GetOnSceneComplete_Lco_midalor_sdk_RaveCallbackResult_Lco_midalor_bigfishscenepack_BigFishSignUpData_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Bigfishscenepack.IBigFishSignUpListenerInvoker, BigFishScenePack\n" +
			"";
		// The game-side sign-up peer registers under a game type. This one registers under the
		// library's implementor type, so its handler is looked up in the BigFishScenePack
		// assembly.
		mono.android.Runtime.register ("CO.Midalor.Bigfishscenepack.IBigFishSignUpListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", BigFishSignUpListenerImplementor.class, __md_methods);
	}


	public BigFishSignUpListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Activation happens only for this exact class and passes no constructor arguments.
		if (this.getClass () == BigFishSignUpListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Bigfishscenepack.IBigFishSignUpListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}


	public void onSceneComplete (co.midalor.sdk.RaveCallbackResult p0, co.midalor.bigfishscenepack.BigFishSignUpData p1, co.midalor.sdk.RaveException p2)
	{
		n_onSceneComplete (p0, p1, p2);
	}

	private native void n_onSceneComplete (co.midalor.sdk.RaveCallbackResult p0, co.midalor.bigfishscenepack.BigFishSignUpData p1, co.midalor.sdk.RaveException p2);

	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Each added object stays reachable from this peer until monodroidClearReferences is
		// called. Adding the same object twice stores it twice.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
