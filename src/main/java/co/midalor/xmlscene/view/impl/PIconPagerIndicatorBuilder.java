/*
 * Creates an IconPagerIndicator from optional values stored beforehand: a margin between
 * indicators and bitmaps for the selected and deselected states. The setters only store values, so
 * they must be called before createNewView to affect the view it creates. A value left null keeps
 * the indicator's own default.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import co.midalor.xmlscene.ui.viewpagerindicator.IconPagerIndicator;

public class PIconPagerIndicatorBuilder extends AbsPConcreteViewBuilder<IconPagerIndicator> {
	
	private Integer indicatorMargin;
	private Bitmap  selectedImage;
	private Bitmap  deselectedImage;
	
	@Override
	protected IconPagerIndicator createNewView(Context context) {
		IconPagerIndicator indicator = new IconPagerIndicator(context);
		
		if (indicatorMargin != null) {
			indicator.setIndicatorsMargin(indicatorMargin);
		}
		
		if (selectedImage != null) {
			// Each bitmap is wrapped in a new BitmapDrawable bound to the context's resources, so
			// every created indicator gets its own drawable object.
			indicator.setSelectedImageIndicator(new BitmapDrawable(context.getResources(), selectedImage));
		}
		
		if (deselectedImage != null) {
			indicator.setDefaultImageIndicator(new BitmapDrawable(context.getResources(), deselectedImage));
		}
		
		return indicator;
	}
	
	public void setDeselectedImage(Bitmap deselectedImage) {
		this.deselectedImage = deselectedImage;
	}
	
	public void setIndicatorMargin(Integer indicatorMargin) {
		this.indicatorMargin = indicatorMargin;
	}
	
	public void setSelectedImage(Bitmap selectedImage) {
		this.selectedImage = selectedImage;
	}
	
}
