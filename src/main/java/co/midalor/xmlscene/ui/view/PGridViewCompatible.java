/*
 * A GridView built the same way. Listeners go to a per-instance LayoutChangeManager, and onLayout
 * hands it the view and its bounds only when the device runs below API 11.
 */
package co.midalor.xmlscene.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

import co.midalor.xmlscene.ui.LayoutChangeManager;

public class PGridViewCompatible extends GridView implements OnLayoutChangeInfoProvider
{
	LayoutChangeManager mLayoutChangeManager = new LayoutChangeManager ();

	public PGridViewCompatible(Context context) 
	{
		super(context);
	}

	public PGridViewCompatible(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public PGridViewCompatible(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Takes the compatible listener type, so it overloads rather than overrides the platform View
	 * method of the same name.
	 */
	public void addOnLayoutChangeListener (OnLayoutChangeListenerCompatible l)
	{
		mLayoutChangeManager.addOnlayoutChangeListener(l);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		super.onLayout(changed, l, t, r, b);

		// On API 11 and later this class passes nothing to the manager, whatever listeners were
		// added here.
		if ( Build.VERSION.SDK_INT < 11 )
		{
			mLayoutChangeManager.onLayout (this, changed, l, t, r, b);
		}
	}

	public void removeOnLayoutChangeListener(OnLayoutChangeListenerCompatible l) 
	{
		mLayoutChangeManager.removeOnLayoutChangeListener(l);
	}

}
