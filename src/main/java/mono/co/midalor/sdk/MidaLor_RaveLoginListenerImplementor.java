/*
 * Passes login completion callbacks from Java to a managed peer object. The static block binds
 * n_onComplete to the managed type before any instance exists, the constructor activates that
 * peer, and onComplete forwards its boolean and RaveException to the native method.
 */
package mono.co.midalor.sdk;

public class MidaLor_RaveLoginListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.MidaLor.RaveLoginListener
{
/** @hide */
	static final String __md_methods;
	static {
		// In the JNI signature (ZLco/midalor/sdk/RaveException;)V, Z is the boolean, the L...;
		// part is the exception argument and V means a void return.
		__md_methods = 
			"n_onComplete:(ZLco/midalor/sdk/RaveException;)V:GetOnComplete_ZLco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.MidaLor/IRaveLoginListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.MidaLor+IRaveLoginListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", MidaLor_RaveLoginListenerImplementor.class, __md_methods);
	}

	public MidaLor_RaveLoginListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// The exact-class check skips activation here when a subclass is being constructed.
		if (getClass () == MidaLor_RaveLoginListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.MidaLor+IRaveLoginListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	private native void n_onComplete (boolean p0, co.midalor.sdk.RaveException p1);


	public void onComplete (boolean p0, co.midalor.sdk.RaveException p1)
	{
		n_onComplete (p0, p1);
	}

	/**
	 * Strong references held here keep objects reachable by the Java collector until
	 * monodroidClearReferences empties the list.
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
