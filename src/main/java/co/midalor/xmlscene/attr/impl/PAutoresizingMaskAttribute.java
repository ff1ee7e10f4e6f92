/*
 * Parses a space-separated list of resize flags and wires a view to follow its parent's size.
 * apply first sets the view to fill its parent when the parent's own size depends on its parent,
 * or when there is no parent builder. Then, if a parent view exists, it registers one
 * OnAutoresizeLayoutListener on the parent through a pre-draw listener and a layout-change
 * listener. The parent's layout changes drive the resizing, and the pre-draw listener forces
 * another layout pass once resizing has happened.
 */
package co.midalor.xmlscene.attr.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import co.midalor.xmlscene.attr.AttributePriority;
import co.midalor.xmlscene.attr.IXMLScenePrioritizedAttribute;
import co.midalor.xmlscene.attr.autoresize_mask.AutoresizingMask;
import co.midalor.xmlscene.attr.autoresize_mask.OnAutoresizeLayoutListener;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.ui.view.OnLayoutChangeInfoProvider;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;

public class PAutoresizingMaskAttribute implements IXMLScenePrioritizedAttribute {

	public final static String AUTORESIZING_MASK_SEPARATOR = " ";

	/**
	 * Copied into each listener when it is created, so later parsing does not change listeners
	 * already registered.
	 */
	private int maskBitmap = AutoresizingMask.None.maskFlag;

	/**
	 * View.addOnLayoutChangeListener exists from API level 11; older versions depend on the parent
	 * implementing OnLayoutChangeInfoProvider.
	 */
	private boolean canUseNewApi = Build.VERSION.SDK_INT >= 11;

	@Override
	public AttributePriority getPriority() {
		return AttributePriority.Low;
	}

	/**
	 * True for a percentage, a size based on the parent, or a negative plain value; each of these
	 * needs the parent's size to resolve.
	 */
	private static boolean reliesOnParent(PSizeDimension sizeDimension) {
		return (sizeDimension.value < 0 && !sizeDimension.isPercent && !sizeDimension.basedOnParentSize)
				|| sizeDimension.isPercent || sizeDimension.basedOnParentSize;
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
		// do nothing in this case
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		if (buildingResult == null || buildingResult.view == null || buildingResult.builder == null) {
			return;
		}

		View parentView = buildingResult.builder.getParentView();
		IXMLSceneConcreteViewBuilder parentBuilder = buildingResult.builder.getParentBuilder();
		if (parentBuilder != null) {
			if (reliesOnParent(parentBuilder.getWidth()) || reliesOnParent(parentBuilder.getHeight())) {
				// set view size to be equal the size of its parent
				setupViewMatchParentSize(buildingResult);
			}
		} else {
			setupViewMatchParentSize(buildingResult);
		}

		if (parentView != null) {
			setupOnLayoutChangeListener(buildingResult);
		}
	}

	@SuppressLint("NewApi")
	private void setupOnLayoutChangeListener(BuildingResult buildingResult) {
		View parentView = buildingResult.builder.getParentView();
		// A single listener holds the resize state, and both wrappers registered below share it.
		OnAutoresizeLayoutListener layoutChangeListener = new OnAutoresizeLayoutListener(buildingResult, maskBitmap);

		ViewTreeObserver viewTreeObserver = parentView.getViewTreeObserver();
		if (viewTreeObserver != null) {
			viewTreeObserver.addOnPreDrawListener(new MyOnPreDrawListener(parentView, layoutChangeListener));
		}

		if (canUseNewApi) {
			parentView.addOnLayoutChangeListener(new MyOnLayoutChangeListener(layoutChangeListener));
		} else {
			// Below API 11 the listener is attached only when the parent provides its own
			// layout-change hook; otherwise no resizing happens.
			if (parentView instanceof OnLayoutChangeInfoProvider) {
				((OnLayoutChangeInfoProvider) parentView).addOnLayoutChangeListener(layoutChangeListener);
			}
		}
	}

	/**
	 * A view without params gets MATCH_PARENT both ways; existing params keep positive sizes, and
	 * any 0, WRAP_CONTENT or MATCH_PARENT value becomes MATCH_PARENT.
	 */
	private static void setupViewMatchParentSize(BuildingResult buildingResult) {
		ViewGroup.LayoutParams layoutParams = buildingResult.view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new PCustomLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			if (layoutParams.width <= 0) {
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			if (layoutParams.height <= 0) {
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
		// setting the same layout params
		buildingResult.view.setLayoutParams(layoutParams);
	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder concreteViewBuilder, IXMLSceneConcreteViewBuilder parentViewBuilder) {
		// do nothing in this case
	}

	// FlexibleBottomMargin FlexibleHeight FlexibleLeftMargin FlexibleRightMargin FlexibleTopMargin FlexibleWidth

	@Override
	public void setupValue(String value) {
		// Empty text leaves the current bitmap as it is; otherwise the bitmap is rebuilt from
		// None.
		if (!TextUtils.isEmpty(value)) {
			String[] maskParts = value.split(AUTORESIZING_MASK_SEPARATOR);
			maskBitmap = AutoresizingMask.None.maskFlag;
			for (String nextMaskValue : maskParts) {
				AutoresizingMask mask;
				try {
					// Exact enum names are tried first; any other token, including empty ones from
					// repeated spaces, falls through to the aliases, which ignore case.
					mask = AutoresizingMask.valueOf(nextMaskValue);
				} catch (IllegalArgumentException e) {
					mask = null;
					// Margin aliases set the flag for the opposite side, e.g. "margin-right" sets
					// FlexibleLeftMargin and "margin-top" sets FlexibleBottomMargin.
					if ("height".equalsIgnoreCase(nextMaskValue)) {
						mask = AutoresizingMask.FlexibleHeight;
					} else {
						if ("width".equalsIgnoreCase(nextMaskValue)) {
							mask = AutoresizingMask.FlexibleWidth;
						} else {
							if ("margin-right".equalsIgnoreCase(nextMaskValue)) {
								mask = AutoresizingMask.FlexibleLeftMargin;
							} else {
								if ("margin-left".equalsIgnoreCase(nextMaskValue)) {
									mask = AutoresizingMask.FlexibleRightMargin;
								} else {
									if ("margin-top".equalsIgnoreCase(nextMaskValue)) {
										mask = AutoresizingMask.FlexibleBottomMargin;
									} else {
										if ("margin-bottom".equalsIgnoreCase(nextMaskValue)) {
											mask = AutoresizingMask.FlexibleTopMargin;
										}
									}
								}
							}
						}
					}
					// Unknown tokens map to None, which adds no bits.
					if (mask == null) mask = AutoresizingMask.None;
				}
				maskBitmap = mask.setFlag(maskBitmap);
			}

		}
	}

	private static final class MyOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

		/**
		 * How many more times this listener re-registers itself; the two-argument constructor
		 * leaves it at 0, so that form runs once.
		 */
		private int listenerCount = 0;

		private View view;

		private final OnAutoresizeLayoutListener onAutoresizeLayoutListener;

		public MyOnPreDrawListener(View view, int listenerCount, OnAutoresizeLayoutListener onAutoresizeLayoutListener) {
			this.view = view;
			this.listenerCount = listenerCount;
			this.onAutoresizeLayoutListener = onAutoresizeLayoutListener;
		}

		public MyOnPreDrawListener(View view, OnAutoresizeLayoutListener onAutoresizeLayoutListener) {
			this.view = view;
			this.onAutoresizeLayoutListener = onAutoresizeLayoutListener;
		}

		@Override
		public boolean onPreDraw() {
			if (view != null) {

				if (onAutoresizeLayoutListener != null) {
					// If the latest layout callback saw moved bounds, the parent is laid out again
					// at its current bounds so the rewritten child params are used.
					if (onAutoresizeLayoutListener.isLayoutWasChanged()) {
						// force a relayout so the changed layout params take effect
						view.requestLayout();
						view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
					}
				}

				ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
				if (viewTreeObserver != null) {
					viewTreeObserver.removeOnPreDrawListener(this);

					// A fresh listener with a count one lower replaces this one; e.g. a count of 2
					// gives three runs in all.
					if (listenerCount > 0) {
						viewTreeObserver.addOnPreDrawListener(new MyOnPreDrawListener(view, --listenerCount,
								onAutoresizeLayoutListener));
					}

				}
				// Clearing the view turns any further call into a no-op; returning true lets the
				// current frame draw.
				view = null;
			}
			return true;
		}
	}


	/**
	 * Adapts the platform layout-change callback to the shared listener, forwarding every argument
	 * unchanged.
	 */
	@SuppressLint("NewApi")
	private static class MyOnLayoutChangeListener implements View.OnLayoutChangeListener {

		private final OnAutoresizeLayoutListener layoutChangeListener;

		public MyOnLayoutChangeListener(OnAutoresizeLayoutListener layoutChangeListener) {
			this.layoutChangeListener = layoutChangeListener;
		}

		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (layoutChangeListener != null) {
				layoutChangeListener.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
			}
		}
	}
}
