/*
 * Implements RaveCompletionListener for Java callers and forwards its single onComplete callback,
 * with its RaveException argument, to a managed .NET implementation through a native method.
 * Registration, peer activation and reference handling work in the same order as in the other peer
 * classes here.
 */
package md5b449adc488ddbd735d542853867e969f;

public class CompletionListener
	extends java.lang.Object
	implements
		co.midalor.sdk.RaveCompletionListener,
		mono.android.IGCUserPeer
{

/** @hide */
	static final String __md_methods;
	// Binds the native handler below to its managed counterpart.
	static {
		// Unlike the __export__ entries elsewhere, this entry names a handler getter and an
		// invoker type in another assembly, which bind the interface method.
		__md_methods = 
			"n_onComplete:(Lco/midalor/sdk/RaveException;)V:GetOnComplete_Lco_midalor_sdk_RaveException_Handler:CO.Midalor.Sdk.IRaveCompletionListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("Match.CompletionListener, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", CompletionListener.class, __md_methods);
	}


	public CompletionListener () throws java.lang.Throwable
	{
		super ();
		if (this.getClass () == CompletionListener.class)
			mono.android.TypeManager.Activate ("Match.CompletionListener, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The exception argument is passed on unchanged, whether or not it is null.
	 */
	public void onComplete (co.midalor.sdk.RaveException exception)
	{
		n_onComplete (exception);
	}

	private native void n_onComplete (co.midalor.sdk.RaveException exception);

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
