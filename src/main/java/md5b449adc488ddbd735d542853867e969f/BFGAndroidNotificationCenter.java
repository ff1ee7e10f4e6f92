/*
 * Exposes fifteen Handle callbacks that take an NSNotification and pass it straight to a managed
 * .NET implementation. Each one goes through a private native method with the same name plus an n_
 * prefix. The static initializer runs before any instance exists: it registers the class with the
 * Mono runtime and lists those native methods so they are bound before a handler can be called.
 * The constructor then creates the matching managed peer. The reference list lets the runtime's
 * garbage collector keep objects reachable from this peer alive.
 */
package md5b449adc488ddbd735d542853867e969f;

public class BFGAndroidNotificationCenter
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{

/** @hide */
	static final String __md_methods;
	// Binds the native handlers below to their managed counterparts.
	static {
		// Each newline-terminated entry holds the native name, its JNI signature and a binding
		// marker. For example, (Lcom/telvator/bfglib/NSNotification;)V reads as one NSNotification
		// parameter and a void return. Every entry here uses the __export__ marker rather than a
		// handler name. The trailing empty string only closes the concatenation. A new handler
		// needs both a line here and a native declaration below with an identical name and
		// signature.
		__md_methods = 
			"n_HandlePurchaseAskUser:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandleColdStart:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandleWarmStart:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandleBrandingComplete:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandleBillingInitializeFailed:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandleBillingInitializeSucceeded:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandlePurchaseProductInformationSucceed:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandlePurchaseProductInformationFailed:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandlePurchaseSucceeded:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandlePurchaseFailed:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandlePurchaseCancelled:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandleRestoreFailed:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandleRestoreSucceeded:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandleUDIDUpdated:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"n_HandlePlacementContentStartPurchase:(Lcom/telvator/bfglib/NSNotification;)V:__export__\n" +
			"";
		// The assembly-qualified managed type name links this Java class to its .NET type, so it
		// must match that type exactly; the constructor repeats the same string.
		mono.android.Runtime.register ("Match.BFGAndroidNotificationCenter, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", BFGAndroidNotificationCenter.class, __md_methods);
	}


	public BFGAndroidNotificationCenter () throws java.lang.Throwable
	{
		super ();
		// Only an instance of exactly this class is activated here. A subclass skips this step so
		// that its own constructor can activate its own managed type. The empty signature and
		// empty argument array select the managed parameterless constructor.
		if (this.getClass () == BFGAndroidNotificationCenter.class)
			mono.android.TypeManager.Activate ("Match.BFGAndroidNotificationCenter, TravelMatch.Game, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Each public Handle method is a Java entry point with no logic of its own; it hands the
	 * notification unchanged to its native counterpart.
	 */
	public void HandlePurchaseAskUser (com.telvator.bfglib.NSNotification notification)
	{
		n_HandlePurchaseAskUser (notification);
	}

	/**
	 * Implemented on the managed side and bound through the method list registered in the static
	 * initializer.
	 */
	private native void n_HandlePurchaseAskUser (com.telvator.bfglib.NSNotification notification);


	public void HandleColdStart (com.telvator.bfglib.NSNotification notification)
	{
		n_HandleColdStart (notification);
	}

	private native void n_HandleColdStart (com.telvator.bfglib.NSNotification notification);


	public void HandleWarmStart (com.telvator.bfglib.NSNotification notification)
	{
		n_HandleWarmStart (notification);
	}

	private native void n_HandleWarmStart (com.telvator.bfglib.NSNotification notification);


	public void HandleBrandingComplete (com.telvator.bfglib.NSNotification notification)
	{
		n_HandleBrandingComplete (notification);
	}

	private native void n_HandleBrandingComplete (com.telvator.bfglib.NSNotification notification);


	public void HandleBillingInitializeFailed (com.telvator.bfglib.NSNotification notification)
	{
		n_HandleBillingInitializeFailed (notification);
	}

	private native void n_HandleBillingInitializeFailed (com.telvator.bfglib.NSNotification notification);


	public void HandleBillingInitializeSucceeded (com.telvator.bfglib.NSNotification notification)
	{
		n_HandleBillingInitializeSucceeded (notification);
	}

	private native void n_HandleBillingInitializeSucceeded (com.telvator.bfglib.NSNotification notification);


	public void HandlePurchaseProductInformationSucceed (com.telvator.bfglib.NSNotification notification)
	{
		n_HandlePurchaseProductInformationSucceed (notification);
	}

	private native void n_HandlePurchaseProductInformationSucceed (com.telvator.bfglib.NSNotification notification);


	public void HandlePurchaseProductInformationFailed (com.telvator.bfglib.NSNotification notification)
	{
		n_HandlePurchaseProductInformationFailed (notification);
	}

	private native void n_HandlePurchaseProductInformationFailed (com.telvator.bfglib.NSNotification notification);


	public void HandlePurchaseSucceeded (com.telvator.bfglib.NSNotification notification)
	{
		n_HandlePurchaseSucceeded (notification);
	}

	private native void n_HandlePurchaseSucceeded (com.telvator.bfglib.NSNotification notification);


	public void HandlePurchaseFailed (com.telvator.bfglib.NSNotification notification)
	{
		n_HandlePurchaseFailed (notification);
	}

	private native void n_HandlePurchaseFailed (com.telvator.bfglib.NSNotification notification);


	public void HandlePurchaseCancelled (com.telvator.bfglib.NSNotification notification)
	{
		n_HandlePurchaseCancelled (notification);
	}

	private native void n_HandlePurchaseCancelled (com.telvator.bfglib.NSNotification notification);


	public void HandleRestoreFailed (com.telvator.bfglib.NSNotification notification)
	{
		n_HandleRestoreFailed (notification);
	}

	private native void n_HandleRestoreFailed (com.telvator.bfglib.NSNotification notification);


	public void HandleRestoreSucceeded (com.telvator.bfglib.NSNotification notification)
	{
		n_HandleRestoreSucceeded (notification);
	}

	private native void n_HandleRestoreSucceeded (com.telvator.bfglib.NSNotification notification);


	public void HandleUDIDUpdated (com.telvator.bfglib.NSNotification notification)
	{
		n_HandleUDIDUpdated (notification);
	}

	private native void n_HandleUDIDUpdated (com.telvator.bfglib.NSNotification notification);


	public void HandlePlacementContentStartPurchase (com.telvator.bfglib.NSNotification notification)
	{
		n_HandlePlacementContentStartPurchase (notification);
	}

	private native void n_HandlePlacementContentStartPurchase (com.telvator.bfglib.NSNotification notification);

	/**
	 * Created lazily on the first added reference, so an instance that never receives one holds no
	 * list.
	 */
	java.util.ArrayList refList;
	/**
	 * Part of the IGCUserPeer contract: the runtime's garbage collector bridge calls it so this
	 * object holds a strong Java reference to obj, keeping obj reachable as long as this peer is.
	 * Duplicates are stored again, since an ArrayList does not check for them.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Drops the held references but keeps the emptied list for reuse; does nothing when no
	 * reference was ever added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
