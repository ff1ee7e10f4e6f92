/*
 * Routes third-party authentication results into managed code. A boolean, two Strings and a
 * RaveException are handed from onComplete to the native n_onComplete, which the static block
 * registered for the managed implementor type. The constructor's activation ties each Java
 * instance to a managed counterpart, so callbacks made on that instance reach it.
 */
package mono.co.midalor.sdk.core;

public class RaveAuthenticationManager_RaveThirdPartyListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveAuthenticationManager.RaveThirdPartyListener
{
/** @hide */
	static final String __md_methods;
	static {
		// Reading the signature left to right: Z is a boolean, then two java/lang/String, one
		// RaveException and a void result; the native method's parameter list keeps this order.
		__md_methods = 
			"n_onComplete:(ZLjava/lang/String;Ljava/lang/String;Lco/midalor/sdk/RaveException;)V:GetOnComplete_ZLjava_lang_String_Ljava_lang_String_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveAuthenticationManager/IRaveThirdPartyListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveAuthenticationManager+IRaveThirdPartyListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveAuthenticationManager_RaveThirdPartyListenerImplementor.class, __md_methods);
	}

	public RaveAuthenticationManager_RaveThirdPartyListenerImplementor () throws java.lang.Throwable
	{
		super ();
		if (getClass () == RaveAuthenticationManager_RaveThirdPartyListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveAuthenticationManager+IRaveThirdPartyListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	private native void n_onComplete (boolean p0, java.lang.String p1, java.lang.String p2, co.midalor.sdk.RaveException p3);


	public void onComplete (boolean p0, java.lang.String p1, java.lang.String p2, co.midalor.sdk.RaveException p3)
	{
		n_onComplete (p0, p1, p2, p3);
	}

	java.util.ArrayList refList;
	/**
	 * References accumulate one per call until monodroidClearReferences empties the list.
	 */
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
