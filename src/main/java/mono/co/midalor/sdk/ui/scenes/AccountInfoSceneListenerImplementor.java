/*
 * Forwards a Java scene-listener callback to a managed .NET implementation through the Mono
 * runtime. The static block registers the native method against its managed handler, the
 * constructor binds a managed peer, and onSceneComplete passes its two flags and exception
 * straight to native code.
 */
package mono.co.midalor.sdk.ui.scenes;

public class AccountInfoSceneListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.ui.scenes.AccountInfoSceneListener
{
	static final String __md_methods;
	static {
		// Each entry reads name:JNI signature:handler:invoker type, where
		// (ZZLco/midalor/sdk/RaveException;)V means two booleans and a RaveException, returning
		// void.
		__md_methods = 
			"n_onSceneComplete:(ZZLco/midalor/sdk/RaveException;)V:GetOnSceneComplete_ZZLco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.UI.Scenes.IAccountInfoSceneListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.UI.Scenes.IAccountInfoSceneListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
				 AccountInfoSceneListenerImplementor.class, __md_methods);
	}
	public AccountInfoSceneListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		if (this.getClass () == AccountInfoSceneListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.UI.Scenes.IAccountInfoSceneListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	public void onSceneComplete (boolean p0, boolean p1, co.midalor.sdk.RaveException p2)
	{
		n_onSceneComplete (p0, p1, p2);
	}
	private native void n_onSceneComplete (boolean p0, boolean p1, co.midalor.sdk.RaveException p2);
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first added reference; clearing leaves the empty list in
		// place.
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
