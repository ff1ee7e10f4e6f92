package com.telvator.bfglib;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.telvator.bfglib.bfgutils.bfgUtils;

/**
 * The branding splash shown at start: the game's name on the branding colour for a while, then it
 * closes and posts BFGBRANDING_NOTIFICATION_COMPLETED.
 */
public class bfgBrandingViewController extends bfgActivity
{
	/**
	 * 2000 ms: the splash stays two seconds.
	 */
	static final long BRANDING_DURATION_MS = 2000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mDone = new Runnable()
	{
		public void run()
		{
			// Finishing first means getTopMostViewController no longer returns the splash when
			// cold-start observers open views.
			finish();
			// Delay 0: the cold start follows in the same call.
			NSNotificationCenter.defaultCenter().postNotification(
					NSNotification.notificationWithName(bfgManager.BFGBRANDING_NOTIFICATION_COMPLETED, null), 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(bfgUtils.getAppDisplayName());
		view.setTextColor(Color.WHITE);
		view.setTextSize(32);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(bfgUtils.getColorFromRes("bfg_branding_background"));
		setContentView(view);
		mHandler.postDelayed(mDone, BRANDING_DURATION_MS);
	}

	@Override
	protected void onDestroy()
	{
		// A splash being recreated leaves its end to the new one; a splash closed early still ends
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isChangingConfigurations())
		{
			mHandler.removeCallbacks(mDone);
		}
		super.onDestroy();
	}
}
