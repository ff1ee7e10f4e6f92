/*
 * Delivers the result of an access-token request, a String plus a RaveException, from Java to a
 * managed peer. The static registration binds n_onComplete once per class load, and the
 * constructor activates the peer only when this exact class is instantiated.
 */
package mono.co.midalor.sdk.core;

public class AccessTokenListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.AccessTokenListener
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onComplete:(Ljava/lang/String;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_lang_String_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.IAccessTokenListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.IAccessTokenListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", AccessTokenListenerImplementor.class, __md_methods);
	}

	public AccessTokenListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Activate receives an empty constructor signature and an empty argument array, matching
		// this no-argument constructor.
		if (getClass () == AccessTokenListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.IAccessTokenListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	private native void n_onComplete (java.lang.String p0, co.midalor.sdk.RaveException p1);


	public void onComplete (java.lang.String p0, co.midalor.sdk.RaveException p1)
	{
		n_onComplete (p0, p1);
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
		// Clearing a list that was never created is a no-op, so this is callable before any
		// reference was added.
		if (refList != null)
			refList.clear ();
	}
}
