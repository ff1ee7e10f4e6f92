/*
 * Delivers the purchase helper's setup-finished result from Java to a managed listener through the
 * Mono runtime. The callback takes only an IabResult; the class registers its native method at
 * load, creates the managed peer on construction, and forwards each onIabSetupFinished call
 * directly.
 */
package mono.com.telvator.bfglib.bfgpurchase;

public class IabHelper_OnIabSetupFinishedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.telvator.bfglib.bfgpurchase.IabHelper.OnIabSetupFinishedListener
{
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onIabSetupFinished:(Lcom/telvator/bfglib/bfgpurchase/IabResult;)V:GetOnIabSetupFinished_Lcom_telvator_bfglib_bfgpurchase_IabResult_Handler:Com.Telvator.Bfglib.Bfgpurchase.IabHelper/IOnIabSetupFinishedListenerInvoker, BFGLib\n" +
			"";
		// Registration ties this Java class to the managed implementor type named here and uses
		// the method table built just above, so __md_methods must be assigned first.
		mono.android.Runtime.register ("Com.Telvator.Bfglib.Bfgpurchase.IabHelper+IOnIabSetupFinishedListenerImplementor, BFGLib, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null",
				 IabHelper_OnIabSetupFinishedListenerImplementor.class, __md_methods);
	}
	public IabHelper_OnIabSetupFinishedListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		if (this.getClass () == IabHelper_OnIabSetupFinishedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Telvator.Bfglib.Bfgpurchase.IabHelper+IOnIabSetupFinishedListenerImplementor, BFGLib, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	public void onIabSetupFinished (com.telvator.bfglib.bfgpurchase.IabResult p0)
	{
		n_onIabSetupFinished (p0);
	}
	private native void n_onIabSetupFinished (com.telvator.bfglib.bfgpurchase.IabResult p0);
	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	public void monodroidClearReferences ()
	{
		// Clearing drops the held references but keeps the list for later adds.
		if (refList != null)
			refList.clear ();
	}
}
