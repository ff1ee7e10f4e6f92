package com.telvator.bfglib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvator.bfglib.bfgpurchase.bfgPurchase;

/**
 * Base of the library's activities (and of a game activity that wants the library to follow its
 * lifecycle): reports the lifecycle to bfgManager and hands activity results to the store.
 */
public class bfgActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		bfgManager.activityCreated(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// bfgManager counts starts and stops to tell when the game goes to the background.
		bfgManager.activityStarted(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		bfgManager.activityResumed(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		bfgManager.activityStopped(this);
	}

	@Override
	protected void onDestroy()
	{
		// The manager drops the activity from its list and, if it was on top, forgets it.
		bfgManager.activityDestroyed(this);
		super.onDestroy();
	}

	/**
	 * Results of the store's purchase screens go to the store; others to the activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean handled = false;
		try
		{
			// When no store is set up, the result goes to the activity.
			handled = bfgPurchase.sharedInstance().handleActivityResult(requestCode, resultCode, data);
		}
		catch (IllegalStateException e)
		{
			// no store set up
		}
		if (!handled)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
