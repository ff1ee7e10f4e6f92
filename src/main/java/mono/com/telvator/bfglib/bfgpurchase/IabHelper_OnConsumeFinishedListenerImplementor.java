/*
 * Lets a managed .NET object act as the purchase helper's consume-finished listener on the Java
 * side. The static block maps n_onConsumeFinished to its managed handler, construction creates the
 * matching managed peer, and each onConsumeFinished call hands the GooglePurchase and IabResult to
 * native code in that order.
 */
package mono.com.telvator.bfglib.bfgpurchase;

public class IabHelper_OnConsumeFinishedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.telvator.bfglib.bfgpurchase.IabHelper.OnConsumeFinishedListener
{
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onConsumeFinished:(Lcom/telvator/bfglib/bfgpurchase/GooglePurchase;Lcom/telvator/bfglib/bfgpurchase/IabResult;)V:GetOnConsumeFinished_Lcom_telvator_bfglib_bfgpurchase_GooglePurchase_Lcom_telvator_bfglib_bfgpurchase_IabResult_Handler:Com.Telvator.Bfglib.Bfgpurchase.IabHelper/IOnConsumeFinishedListenerInvoker, BFGLib\n" +
			"";
		// This assembly-qualified type name must match the one passed to TypeManager.Activate so
		// that registration and activation resolve the same managed type; the '+' marks a nested
		// .NET type.
		mono.android.Runtime.register ("Com.Telvator.Bfglib.Bfgpurchase.IabHelper+IOnConsumeFinishedListenerImplementor, BFGLib, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
				 IabHelper_OnConsumeFinishedListenerImplementor.class, __md_methods);
	}
	public IabHelper_OnConsumeFinishedListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		// The empty signature and empty argument array select the managed parameterless
		// constructor.
		if (this.getClass () == IabHelper_OnConsumeFinishedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Telvator.Bfglib.Bfgpurchase.IabHelper+IOnConsumeFinishedListenerImplementor, BFGLib, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	public void onConsumeFinished (com.telvator.bfglib.bfgpurchase.GooglePurchase p0, com.telvator.bfglib.bfgpurchase.IabResult p1)
	{
		n_onConsumeFinished (p0, p1);
	}
	private native void n_onConsumeFinished (com.telvator.bfglib.bfgpurchase.GooglePurchase p0, com.telvator.bfglib.bfgpurchase.IabResult p1);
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
