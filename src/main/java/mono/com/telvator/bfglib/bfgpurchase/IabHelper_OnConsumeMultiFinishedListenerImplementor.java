/*
 * Connects the purchase helper's multi-consume callback on the Java side to a managed listener
 * through the Mono runtime. Both raw java.util.List arguments go to native code as the same
 * references, with no element typing or copying on the Java side.
 */
package mono.com.telvator.bfglib.bfgpurchase;

public class IabHelper_OnConsumeMultiFinishedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.telvator.bfglib.bfgpurchase.IabHelper.OnConsumeMultiFinishedListener
{
	static final String __md_methods;
	static {
		// (Ljava/util/List;Ljava/util/List;)V declares two List parameters and a void return; it
		// has to agree with the native method declared below for the binding to find it.
		__md_methods = 
			"n_onConsumeMultiFinished:(Ljava/util/List;Ljava/util/List;)V:GetOnConsumeMultiFinished_Ljava_util_List_Ljava_util_List_Handler:Com.Telvator.Bfglib.Bfgpurchase.IabHelper/IOnConsumeMultiFinishedListenerInvoker, BFGLib\n" +
			"";
		mono.android.Runtime.register ("Com.Telvator.Bfglib.Bfgpurchase.IabHelper+IOnConsumeMultiFinishedListenerImplementor, BFGLib, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
				 IabHelper_OnConsumeMultiFinishedListenerImplementor.class, __md_methods);
	}
	public IabHelper_OnConsumeMultiFinishedListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		if (this.getClass () == IabHelper_OnConsumeMultiFinishedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Telvator.Bfglib.Bfgpurchase.IabHelper+IOnConsumeMultiFinishedListenerImplementor, BFGLib, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	public void onConsumeMultiFinished (java.util.List p0, java.util.List p1)
	{
		n_onConsumeMultiFinished (p0, p1);
	}
	private native void n_onConsumeMultiFinished (java.util.List p0, java.util.List p1);
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Because the list is created lazily, a listener that never receives a reference keeps
		// refList null.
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
