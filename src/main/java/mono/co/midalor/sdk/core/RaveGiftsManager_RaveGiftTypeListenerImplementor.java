/*
 * Forwards a gift-type listener callback from Java into managed code through the Mono runtime.
 * onComplete hands its list and exception to a native method, and the static initializer binds
 * that method to a managed handler when the class loads. Building the class directly also
 * activates a matching managed object. refList keeps Java objects reachable for that object's
 * sake.
 */
package mono.co.midalor.sdk.core;

public class RaveGiftsManager_RaveGiftTypeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		co.midalor.sdk.core.RaveGiftsManager.RaveGiftTypeListener
{
	/**
	 * Holds one entry per native method, each ending in a newline, in the form name:JNI
	 * signature:handler getter:invoker type.
	 */
	static final String __md_methods;
	// Registers the native method bindings with the Mono runtime.
	static {
		__md_methods = 
			"n_onComplete:(Ljava/util/List;Lco/midalor/sdk/RaveException;)V:GetOnComplete_Ljava_util_List_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.Core.RaveGiftsManager/IRaveGiftTypeListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveGiftTypeListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", RaveGiftsManager_RaveGiftTypeListenerImplementor.class, __md_methods);
	}
	
	public RaveGiftsManager_RaveGiftTypeListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Activation runs only when this exact class is instantiated, so a subclass instance skips
		// it here.
		if (getClass () == RaveGiftsManager_RaveGiftTypeListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Sdk.Core.RaveGiftsManager+IRaveGiftTypeListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	
	java.util.ArrayList refList;
	/**
	 * Creates the list lazily, and adding the same object twice keeps two entries.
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
	

	public void onComplete (java.util.List p0, co.midalor.sdk.RaveException p1)
	{
		// Runs after class initialization, so the native binding is already registered by the time
		// a listener call arrives.
		n_onComplete (p0, p1);
	}
	
	private native void n_onComplete (java.util.List p0, co.midalor.sdk.RaveException p1);
	
}
