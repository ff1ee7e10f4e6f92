/*
 * Relays the account-creation scene's completion callback from Java into managed code via the Mono
 * runtime. Registration in the static block must run before any n_onSceneComplete call, since the
 * native method has no Java body and only works once the runtime has bound it.
 */
package mono.co.midalor.sdk.ui.scenes;

public class CreateAccountSceneListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.ui.scenes.CreateAccountSceneListener
{
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onSceneComplete:(ZZLco/midalor/sdk/RaveException;)V:GetOnSceneComplete_ZZLco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.UI.Scenes.ICreateAccountSceneListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.UI.Scenes.ICreateAccountSceneListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
				 CreateAccountSceneListenerImplementor.class, __md_methods);
	}
	public CreateAccountSceneListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		// Activation runs only for an exact instance of this class, so a subclass binds its own
		// managed type instead of getting this one's peer as well.
		if (this.getClass () == CreateAccountSceneListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.UI.Scenes.ICreateAccountSceneListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	public void onSceneComplete (boolean p0, boolean p1, co.midalor.sdk.RaveException p2)
	{
		n_onSceneComplete (p0, p1, p2);
	}
	private native void n_onSceneComplete (boolean p0, boolean p1, co.midalor.sdk.RaveException p2);
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	public void monodroidClearReferences ()
	{
		// Does nothing when no reference was ever added, because the list is only created on the
		// first add.
		if (refList != null)
			refList.clear ();
	}
}
