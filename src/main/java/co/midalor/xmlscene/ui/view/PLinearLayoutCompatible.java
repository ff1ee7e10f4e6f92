/*
 * A LinearLayout that keeps OnLayoutChangeListenerCompatible listeners in a per-instance
 * LayoutChangeManager. Below API 11 it passes each layout pass to that manager once the children
 * are placed.
 */
package co.midalor.xmlscene.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import co.midalor.xmlscene.ui.LayoutChangeManager;

public class PLinearLayoutCompatible extends LinearLayout implements OnLayoutChangeInfoProvider
{

	LayoutChangeManager mLayoutChangeManager = new LayoutChangeManager ();
	
	public PLinearLayoutCompatible(Context context) 
	{
		super(context);
	}
	public PLinearLayoutCompatible(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	/**
	 * The three-argument LinearLayout constructor only exists from API 11. This annotation tells
	 * lint so, and older platforms must use the other two constructors.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PLinearLayoutCompatible(Context context, AttributeSet attrs, int defStyle) 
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
			// Left, top, right and bottom are passed exactly as received, which are coordinates
			// relative to the parent.
			mLayoutChangeManager.onLayout (this, changed, l, t, r, b);
		}
	}

	public void removeOnLayoutChangeListener(OnLayoutChangeListenerCompatible l) 
	{
		mLayoutChangeManager.removeOnLayoutChangeListener(l);
	}

	
}
