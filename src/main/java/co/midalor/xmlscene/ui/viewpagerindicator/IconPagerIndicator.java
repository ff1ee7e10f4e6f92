/*
 * Mirrors a ViewPager's page count and position as a row of ImageViews. setViewPager registers
 * this indicator as the pager's page change listener. notifyDataSetChanged rebuilds one image per
 * adapter page, and updateImages gives the current page the selected drawable and every other page
 * the default one. Page events are forwarded to the optional listener set by
 * setOnPageChangeListener. The margin and drawable setters rebuild the row, so they work both
 * before and after a pager is bound; unbound, the row is simply empty.
 */
package co.midalor.xmlscene.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.viewpagerindicator.PageIndicator;

/**
 * Page indicator that shows one image per page of a ViewPager in a centred row: the selected image
 * for the current page, the default image for the others, with a margin (pixels) between them.
 */
public class IconPagerIndicator extends LinearLayout implements PageIndicator {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private Drawable selectedImage;
	private Drawable defaultImage;
	private int indicatorsMargin;
	private int currentItem;

	public IconPagerIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setIndicatorsMargin(int margin) {
		indicatorsMargin = margin;
		notifyDataSetChanged();
	}

	public void setSelectedImageIndicator(Drawable drawable) {
		selectedImage = drawable;
		notifyDataSetChanged();
	}

	public void setDefaultImageIndicator(Drawable drawable) {
		defaultImage = drawable;
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			// Detaches from the previous pager so that it no longer drives this indicator.
			viewPager.setOnPageChangeListener(null);
		}
		// An adapter is required because the number of images comes from its page count.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentItem = viewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// currentItem and the images are updated here directly rather than only through
		// onPageSelected.
		viewPager.setCurrentItem(item);
		currentItem = item;
		updateImages();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The margin goes only between images, never before the first: three pages with a
			// margin of 8 give two 8-pixel gaps.
			if (i > 0) {
				params.leftMargin = indicatorsMargin;
			}
			addView(image, params);
		}
		// Clamps the selection when the page count shrinks. For example, if there were 5 pages
		// with current 4 and now there are 3, current becomes 2. With 0 pages it becomes 0, and
		// there is no image to select.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		updateImages();
		requestLayout();
	}

	/**
	 * Every child is an ImageView added by notifyDataSetChanged, which the cast relies on.
	 */
	private void updateImages() {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(i == currentItem ? selectedImage : defaultImage);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The row is updated before forwarding, so the outer listener sees the indicator already
		// on the new page.
		currentItem = position;
		updateImages();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
