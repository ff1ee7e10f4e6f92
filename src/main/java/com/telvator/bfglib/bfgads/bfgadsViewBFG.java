package com.telvator.bfglib.bfgads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.telvator.bfglib.bfgWebp;
import com.telvator.bfglib.bfgutils.bfgUtils;
/**
 * The view of a "bfg" ad: the ad's image from the ad package folder (or its WebP variant), tapped
 * through the click listener of bfgadsView. Without an image it is not loaded, and the controller
 * tries the next ad.
 */
public class bfgadsViewBFG extends bfgadsView
{
	private Bitmap image = null;

	public bfgadsViewBFG(Activity activity)
	{
		super(activity);
		setBackgroundColor(Color.TRANSPARENT);
		setPadding(0, 0, 0, 0);
		// Taps go to bfgadsView's click handling.
		setOnClickListener(this);
	}

	@Override
	public void initWithAd(bfgad myAd, bfgAdsController myAdController, int orientation)
	{
		super.initWithAd(myAd, myAdController, orientation);
		// With no image name, nothing is decoded and isLoaded stays false.
		if (myAd.getimage() == null)
		{
			return;
		}
		String path = myAdController.getadPackage().getPackagePath() + "/" + myAd.getimage();
		byte[] data = bfgUtils.dataWithContentsOfExternalFile(path);
		if (data != null)
		{
			image = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		else
		{
			// Only when the named file can't be read: tries the same path with a "webp" extension.
			image = bfgWebp.decodeWebPFromFile(bfgUtils.changeExtension(path, "webp"));
		}
		// Data that does not decode leaves the view without an image and isLoaded false.
		if (image != null)
		{
			setImageBitmap(image);
		}
	}

	@Override
	public boolean isLoaded()
	{
		return image != null;
	}
}
