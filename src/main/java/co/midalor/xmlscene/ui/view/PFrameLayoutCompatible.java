/*
 * A FrameLayout that keeps OnLayoutChangeListenerCompatible listeners in its own
 * LayoutChangeManager. Below API 11 it hands each layout pass to that manager after the frame has
 * placed its children.
 */
package co.midalor.xmlscene.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import co.midalor.xmlscene.ui.LayoutChangeManager;

public class PFrameLayoutCompatible extends FrameLayout implements OnLayoutChangeInfoProvider
{
	/**
	 * One manager per view instance, created with the view; the add and remove calls and onLayout
	 * all go through this same object.
	 */
	LayoutChangeManager mLayoutChangeManager = new LayoutChangeManager ();
	
	public PFrameLayoutCompatible(Context context) 
	{
		super(context);
	}
	public PFrameLayoutCompatible(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	public PFrameLayoutCompatible(Context context, AttributeSet attrs, int defStyle) 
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
		// Runs first so child positions are settled before the manager sees the new bounds.
		super.onLayout(changed, l, t, r, b);

		// Native layout change listeners exist from API 11 on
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
