/*
 * Hands the login scene's completion callback from Java to its managed handler under the Mono
 * runtime. The callback carries a String and a third boolean between the two leading flags and the
 * RaveException, and the registered signature must list the parameters in exactly that order.
 */
package mono.co.midalor.sdk.ui.scenes;

public class LoginSceneListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.ui.scenes.LoginSceneListener
{
	static final String __md_methods;
	static {
		// In this descriptor Z is boolean and L...; is an object type, so the parameters are
		// boolean, boolean, String, boolean, RaveException, returning void.
		__md_methods = 
			"n_onSceneComplete:(ZZLjava/lang/String;ZLco/midalor/sdk/RaveException;)V:GetOnSceneComplete_ZZLjava_lang_String_ZLco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.UI.Scenes.ILoginSceneListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.UI.Scenes.ILoginSceneListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
				 LoginSceneListenerImplementor.class, __md_methods);
	}
	public LoginSceneListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		if (this.getClass () == LoginSceneListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.UI.Scenes.ILoginSceneListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	public void onSceneComplete (boolean p0, boolean p1, java.lang.String p2, boolean p3, co.midalor.sdk.RaveException p4)
	{
		n_onSceneComplete (p0, p1, p2, p3, p4);
	}
	private native void n_onSceneComplete (boolean p0, boolean p1, java.lang.String p2, boolean p3, co.midalor.sdk.RaveException p4);
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept; each add appends another strong reference until
		// monodroidClearReferences runs.
		refList.add (obj);
	}
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
