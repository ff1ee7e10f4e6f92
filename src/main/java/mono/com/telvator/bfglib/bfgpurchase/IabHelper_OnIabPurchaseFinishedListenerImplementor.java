/*
 * Exposes a managed purchase-finished handler as the purchase helper's Java listener via the Mono
 * runtime. Loading the class registers n_onIabPurchaseFinished, constructing it creates the
 * managed peer, and each callback passes the IabResult and GooglePurchase across in that order,
 * the reverse of the consume listener's purchase-then-result order.
 */
package mono.com.telvator.bfglib.bfgpurchase;

public class IabHelper_OnIabPurchaseFinishedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.telvator.bfglib.bfgpurchase.IabHelper.OnIabPurchaseFinishedListener
{
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onIabPurchaseFinished:(Lcom/telvator/bfglib/bfgpurchase/IabResult;Lcom/telvator/bfglib/bfgpurchase/GooglePurchase;)V:GetOnIabPurchaseFinished_Lcom_telvator_bfglib_bfgpurchase_IabResult_Lcom_telvator_bfglib_bfgpurchase_GooglePurchase_Handler:Com.Telvator.Bfglib.Bfgpurchase.IabHelper/IOnIabPurchaseFinishedListenerInvoker, BFGLib\n" +
			"";
		mono.android.Runtime.register ("Com.Telvator.Bfglib.Bfgpurchase.IabHelper+IOnIabPurchaseFinishedListenerImplementor, BFGLib, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
				 IabHelper_OnIabPurchaseFinishedListenerImplementor.class, __md_methods);
	}
	public IabHelper_OnIabPurchaseFinishedListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		// Comparing getClass() for equality rather than using instanceof keeps a subclass from
		// activating this type's peer in place of its own.
		if (this.getClass () == IabHelper_OnIabPurchaseFinishedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Telvator.Bfglib.Bfgpurchase.IabHelper+IOnIabPurchaseFinishedListenerImplementor, BFGLib, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	public void onIabPurchaseFinished (com.telvator.bfglib.bfgpurchase.IabResult p0, com.telvator.bfglib.bfgpurchase.GooglePurchase p1)
	{
		n_onIabPurchaseFinished (p0, p1);
	}
	/**
	 * Has no Java body; Runtime.register in the static block binds it to the managed handler.
	 */
	private native void n_onIabPurchaseFinished (com.telvator.bfglib.bfgpurchase.IabResult p0, com.telvator.bfglib.bfgpurchase.GooglePurchase p1);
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
