/*
 * Lets managed code implement ResponseListener from the BigFishScenePack library through the Mono
 * runtime. The static block registers n_onResponse. The constructor activates the managed
 * implementor. Each onResponse call relays its single argument to native code, and refList keeps
 * references supplied by the runtime.
 */
package mono.co.midalor.bigfishscenepack.susi.listener;


public class ResponseListenerImplementor
	extends java.lang.Object
	implements
		co.midalor.bigfishscenepack.susi.listener.ResponseListener,
		mono.android.IGCUserPeer
{
/** @hide */
	static final String __md_methods;
	static {
		// The parameter is declared as Object, so the JNI signature uses Ljava/lang/Object; and
		// any response type passes through without conversion.
		__md_methods = 
			"n_onResponse:(Ljava/lang/Object;)V:GetOnResponse_Ljava_lang_Object_Handler:CO.Midalor.Bigfishscenepack.Susi.Listener.IResponseListenerInvoker, BigFishScenePack\n" +
			"";
		mono.android.Runtime.register ("CO.Midalor.Bigfishscenepack.Susi.Listener.IResponseListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", ResponseListenerImplementor.class, __md_methods);
	}


	public ResponseListenerImplementor () throws java.lang.Throwable
	{
		super ();
		if (this.getClass () == ResponseListenerImplementor.class)
			mono.android.TypeManager.Activate ("CO.Midalor.Bigfishscenepack.Susi.Listener.IResponseListenerImplementor, BigFishScenePack, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}


	public void onResponse (java.lang.Object p0)
	{
		// Whatever object the caller passes, including null, reaches the native method as is.
		n_onResponse (p0);
	}

	private native void n_onResponse (java.lang.Object p0);

	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// The list object survives clearing, so later adds reuse it.
		if (refList != null)
			refList.clear ();
	}
}
