/*
 * Shows one loaded placement's content full screen and turns its dismissal into notifications for
 * the game. The placement is handed over through a static slot: initWithPlacement fills it before
 * the activity is started, and onCreate empties it. A back press goes through the same dismissal
 * path as the content's own close. On dismissal, purchase and reward data from the bundle become
 * userInfo Hashtables that each carry the placement tag. The closed notification is posted last,
 * and then the activity finishes.
 */
package com.telvator.bfglib;

import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.data.Reward;
import com.playhaven.android.view.PlayHavenListener;
import com.playhaven.android.view.PlayHavenView;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows the content of a loaded placement (set by initWithPlacement before the activity starts).
 * When the content closes, the game hears of a purchase it asks for, of each reward it unlocks,
 * and then that it closed.
 */
public class bfgPlacementActivity extends bfgActivity implements PlayHavenListener
{
	/**
	 * This is a hand-off slot between initWithPlacement and the next onCreate. It is static
	 * because the placement is not passed through the Intent that starts the activity.
	 */
	private static Placement z_placement = null;

	private Placement mPlacement;

	public static void initWithPlacement(Placement placement)
	{
		z_placement = placement;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Taking the placement and then clearing the slot means a later start without a new
		// initWithPlacement finds null and closes at once. A recreation of this activity does the
		// same, instead of showing stale content.
		mPlacement = z_placement;
		z_placement = null;
		if (mPlacement == null)
		{
			finish();
			return;
		}
		PlayHavenView view = new PlayHavenView(this, mPlacement);
		view.setPlayHavenListener(this);
		setContentView(view);
	}

	@Override
	public void onBackPressed()
	{
		// Back is routed through viewDismissed with no data, so only the closed notification is
		// posted.
		viewDismissed(null, PlayHavenView.DismissType.BackButton, null);
	}

	public void viewDismissed(PlayHavenView view, PlayHavenView.DismissType dismissType, Bundle data)
	{
		// This guards against a second dismissal, such as a back press and the view's own close,
		// posting the closed notification twice. The finish() call below makes isFinishing true.
		if (isFinishing())
		{
			return;
		}
		NSNotificationCenter center = NSNotificationCenter.defaultCenter();
		if (dismissType == PlayHavenView.DismissType.Purchase && data != null)
		{
			Purchase purchase = (Purchase) data.getSerializable(PlayHavenView.BUNDLE_DATA_PURCHASE);
			if (purchase != null)
			{
				Hashtable<String, Object> userInfo = contentInfo();
				userInfo.put(bfgPlacements.BFG_PLACEMENT_PURCHASE_ITEM_KEY, String.valueOf(purchase.getTitle()));
				userInfo.put(bfgPlacements.BFG_PLACEMENT_PURCHASE_QUANTITY_KEY, Integer.toString(purchase.getQuantity()));
				userInfo.put(bfgPlacements.BFG_PLACEMENT_PURCHASE_PRODUCTID_KEY, String.valueOf(purchase.getSKU()));
				userInfo.put(bfgPlacements.BFG_PLACEMENT_PURCHASE_RECEIPT_KEY, String.valueOf(purchase.getReceipt()));
				center.postNotification(NSNotification.notificationWithName(
						bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_START_PURCHASE, userInfo), 0);
			}
		}
		// A reward dismissal can carry several rewards, and each gets its own unlock notification:
		// a list of 3 posts 3 unlocks, then one closed.
		if (dismissType == PlayHavenView.DismissType.Reward && data != null)
		{
			@SuppressWarnings("unchecked")
			ArrayList<Reward> rewards = (ArrayList<Reward>) data.getSerializable(PlayHavenView.BUNDLE_DATA_REWARD);
			if (rewards != null)
			{
				for (Reward reward : rewards)
				{
					Hashtable<String, Object> userInfo = contentInfo();
					userInfo.put(bfgPlacements.BFG_PLACEMENT_REWARD_NAME_KEY, String.valueOf(reward.getTag()));
					userInfo.put(bfgPlacements.BFG_PLACEMENT_REWARD_QUANTITY_KEY, Integer.toString(reward.getQuantity()));
					userInfo.put(bfgPlacements.BFG_PLACEMENT_REWARD_RECEIPT_KEY, String.valueOf(reward.getReceipt()));
					center.postNotification(NSNotification.notificationWithName(
							bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_UNLOCK_REWARD, userInfo), 0);
				}
			}
		}
		center.postNotification(NSNotification.notificationWithName(
				bfgPlacements.BFG_NOTIFICATION_PLACEMENT_CONTENT_CLOSED, contentInfo()), 0);
		finish();
	}

	/**
	 * A new table is made for every notification, so entries added for one never appear in the
	 * next. mPlacement is non-null here, because onCreate finished early otherwise.
	 */
	private Hashtable<String, Object> contentInfo()
	{
		Hashtable<String, Object> userInfo = new Hashtable<String, Object>();
		userInfo.put(bfgPlacements.BFG_PLACEMENT_CONTENT_NAME_KEY, mPlacement.getPlacementTag());
		return userInfo;
	}
}
