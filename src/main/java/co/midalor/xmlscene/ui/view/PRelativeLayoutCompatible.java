/*
 * A PCustomLayout subclass that keeps OnLayoutChangeListenerCompatible listeners in a per-instance
 * LayoutChangeManager. When the device runs below API 11, onLayout hands that manager this view
 * and its bounds.
 */
package co.midalor.xmlscene.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import co.midalor.xmlscene.ui.LayoutChangeManager;
import co.midalor.xmlscene.view.impl.PCustomLayout;

public class PRelativeLayoutCompatible extends PCustomLayout implements OnLayoutChangeInfoProvider
{
	/**
	 * Shared by the add and remove methods and by onLayout, so all three act on one set of
	 * registrations.
	 */
	LayoutChangeManager mLayoutChangeManager = new LayoutChangeManager ();
	
	public PRelativeLayoutCompatible(Context context) 
	{
		super(context);
	}

	public PRelativeLayoutCompatible(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public PRelativeLayoutCompatible(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public void addOnLayoutChangeListener (OnLayoutChangeListenerCompatible l)
	{
		mLayoutChangeManager.addOnlayoutChangeListener(l);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		super.onLayout(changed, l, t, r, b);

		if ( Build.VERSION.SDK_INT < 11 )
		{
			// Passes this view as the source together with the changed flag and the edges, after
			// the base class has laid out.
			mLayoutChangeManager.onLayout (this, changed, l, t, r, b);
		}
	}
	
	public void removeOnLayoutChangeListener(OnLayoutChangeListenerCompatible l) 
	{
		mLayoutChangeManager.removeOnLayoutChangeListener(l);
	}	
}
