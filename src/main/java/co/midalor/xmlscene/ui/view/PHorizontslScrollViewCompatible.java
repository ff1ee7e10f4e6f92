/*
 * A HorizontalScrollView that keeps OnLayoutChangeListenerCompatible listeners in its own
 * LayoutChangeManager. Below API 11 it forwards each layout pass, with the changed flag and the
 * four edges, to that manager.
 */
package co.midalor.xmlscene.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import co.midalor.xmlscene.ui.LayoutChangeManager;

public class PHorizontslScrollViewCompatible extends HorizontalScrollView  implements OnLayoutChangeInfoProvider
{
	LayoutChangeManager mLayoutChangeManager = new LayoutChangeManager ();
	
    public PHorizontslScrollViewCompatible(Context context) 
    {
		super(context);
	}

	public PHorizontslScrollViewCompatible(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public PHorizontslScrollViewCompatible(Context context, AttributeSet attrs, int defStyle) 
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
		// The superclass lays out the scrolled child first, so the manager is told only after
		// positions are final.
		super.onLayout(changed, l, t, r, b);
		if ( Build.VERSION.SDK_INT < 11 )
		{
			mLayoutChangeManager.onLayout (this, changed, l, t, r, b);
		}
	}

	/**
	 * Removal is delegated as is; how an unregistered listener is treated is up to the manager.
	 */
	public void removeOnLayoutChangeListener(OnLayoutChangeListenerCompatible l) 
	{
		mLayoutChangeManager.removeOnLayoutChangeListener(l);
	}

	
}
