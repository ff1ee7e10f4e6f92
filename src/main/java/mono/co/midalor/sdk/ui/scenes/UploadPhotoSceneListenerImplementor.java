/*
 * Routes the photo-upload scene's completion callback from Java into managed code through the Mono
 * runtime. It registers its native method at class load, binds a managed peer on construction, and
 * forwards each onSceneComplete call to that native method.
 */
package mono.co.midalor.sdk.ui.scenes;

public class UploadPhotoSceneListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.ui.scenes.UploadPhotoSceneListener
{
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onSceneComplete:(ZZLco/midalor/sdk/RaveException;)V:GetOnSceneComplete_ZZLco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.UI.Scenes.IUploadPhotoSceneListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.UI.Scenes.IUploadPhotoSceneListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
				 UploadPhotoSceneListenerImplementor.class, __md_methods);
	}
	public UploadPhotoSceneListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		if (this.getClass () == UploadPhotoSceneListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.UI.Scenes.IUploadPhotoSceneListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	public void onSceneComplete (boolean p0, boolean p1, co.midalor.sdk.RaveException p2)
	{
		// All three arguments are passed through unchecked, a null exception included.
		n_onSceneComplete (p0, p1, p2);
	}
	private native void n_onSceneComplete (boolean p0, boolean p1, co.midalor.sdk.RaveException p2);
	/**
	 * Holds strong Java references for the managed peer so those objects stay reachable until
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
