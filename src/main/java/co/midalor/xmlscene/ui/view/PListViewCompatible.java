/*
 * A ListView that keeps OnLayoutChangeListenerCompatible listeners in its own LayoutChangeManager.
 * Below API 11 it forwards every layout pass to that manager after the list has laid out its rows.
 */
package co.midalor.xmlscene.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import co.midalor.xmlscene.ui.LayoutChangeManager;

public class PListViewCompatible extends ListView implements OnLayoutChangeInfoProvider
{

	LayoutChangeManager mLayoutChangeManager = new LayoutChangeManager ();
	
	public PListViewCompatible(Context context) 
	{
		super(context);
	}

	public PListViewCompatible(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public PListViewCompatible(Context context, AttributeSet attrs, int defStyle) 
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
		// Must come first so that the rows are positioned before the manager is called.
		super.onLayout(changed, l, t, r, b);

		if ( Build.VERSION.SDK_INT < 11 )
		{
			mLayoutChangeManager.onLayout (this, changed, l, t, r, b);
		}
	}

	/**
	 * Delegates to the same manager instance that addOnLayoutChangeListener filled.
	 */
	public void removeOnLayoutChangeListener(OnLayoutChangeListenerCompatible l) 
	{
		mLayoutChangeManager.removeOnLayoutChangeListener(l);
	}

}
