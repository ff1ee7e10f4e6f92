package com.telvator.bfglib;

/**
 * The manager's library-side calls.
 */
public class bfgManagerInternal extends bfgManager
{
	/**
	 * The "more games" page was closed with continue: the game goes on.
	 */
	public void sendContinueMessage()
	{
		// Delay 0: observers of continue run before this returns.
		NSNotificationCenter.defaultCenter().postNotification(
				NSNotification.notificationWithName(BFGPROMODASHBOARD_NOTIFICATION_CONTINUE, null), 0);
	}
}
