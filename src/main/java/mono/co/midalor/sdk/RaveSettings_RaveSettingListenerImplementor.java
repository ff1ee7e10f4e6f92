/*
 * Forwards setting-change notifications, two strings per call, from Java to a managed peer object.
 * Loading the class registers n_onSettingChanged with the runtime, each construction activates the
 * matching managed instance, and onSettingChanged passes both strings through without checking
 * them.
 */
package mono.co.midalor.sdk;

public class RaveSettings_RaveSettingListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.RaveSettings.RaveSettingListener
{
/** @hide */
	static final String __md_methods;
	static {
		// The signature (Ljava/lang/String;Ljava/lang/String;)V describes two String parameters
		// and a void return, in the order the native method declares them.
		__md_methods = 
			"n_onSettingChanged:(Ljava/lang/String;Ljava/lang/String;)V:GetOnSettingChanged_Ljava_lang_String_Ljava_lang_String_Handler:CO.Midalor.Sdk.RaveSettings/IRaveSettingListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.RaveSettings+IRaveSettingListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveSettings_RaveSettingListenerImplementor.class, __md_methods);
	}

	public RaveSettings_RaveSettingListenerImplementor () throws java.lang.Throwable
	{
		super ();
		if (getClass () == RaveSettings_RaveSettingListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.RaveSettings+IRaveSettingListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}

	private native void n_onSettingChanged (java.lang.String p0, java.lang.String p1);


	public void onSettingChanged (java.lang.String p0, java.lang.String p1)
	{
		n_onSettingChanged (p0, p1);
	}

	java.util.ArrayList refList;
	/**
	 * Each call appends one element, so held references accumulate until monodroidClearReferences
	 * runs.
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
