/*
 * Builds an XML-scene screen listing recommended games, where tapping a row expands it into a
 * pager of preview pictures. onCreate registers the custom cell builder and a tap action.
 * onCreateView loads the scene and then wires the "tableview" list: it registers a callback with
 * the common manager, requests recommendations and attaches listeners to the list's adapter. One
 * GGGameListViewListener holds the game list and the selected row. The list adapter reads counts,
 * view types and ids from it, the item binder reads rows from it, and each cell's pager reads the
 * selected row's preview pictures from it.
 */
package co.midalor.sdk.ui.scenes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.RaveCompatFragment;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.system.IOperationManager;
import co.midalor.sdk.system.RaveCommonManager;
import co.midalor.sdk.system.dao.Resources;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.ui.list.adapter.PBaseListAdapter;
import co.midalor.xmlscene.ui.list.adapter.PListViewDynamicAdapter;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewFactory;

import com.directionalviewpager.DirectionalViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AppRecommendationsFragment extends RaveCompatFragment {

	private static final String TAG = AppRecommendationsFragment.class
			.getSimpleName();

	/**
	 * Assigned in setupListView and later read from the UI-thread runnable posted by
	 * publishResult.
	 */
	private ListView mList;

	private RaveCommonManager mCommonManager;

	/**
	 * The state shared by the adapter, the binder and every pager. It is null until setupListView
	 * creates it, and publishResult's runnable checks for that.
	 */
	private GGGameListViewListener listViewListener;

	/**
	 * Passed to the item listener and on to each pager adapter, where a non-null value enables
	 * loading the preview images.
	 */
	private RaveAssetsContext assetsContext = RaveAssetsContext.getInstance();

	@Override
	public void onStart() {
		super.onStart();
		if (!MidaLor.getManager().getAuthManager().isSessionActive()) {
		}
	}

	/**
	 * Registers GGGameCellView.Builder under its implementer name so that scene XML using that
	 * name builds GGGameCellView cells. onCreate runs before onCreateView, so the builder is in
	 * place before the scene loads.
	 */
	private void addCustomViewBuilders() {
		final XMLSceneViewFactory instance = XMLSceneViewFactory.getInstance();
		instance.addBuilder(GGGameCellView.Builder.IMPLEMENTER_NAME,
				GGGameCellView.Builder.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCommonManager = MidaLor.getManager().getCommonManager();

		// Add custom view builders
		addCustomViewBuilders();

		addOnTapListener("downloadGame", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(v.getContext(),
						getLocalizedString("From this point game should start downloading"),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The order matters: setupListView looks up "tableview" in the loaded scene, so loadSceneXML
	 * must run first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Create default XMLScene root view
		ViewGroup rootView = createDefaultRootView();
		// Load XMLScene UI from XML resource
		loadSceneXML("GamesScene.xml", rootView);
		// Set List View
		setupListView(rootView);
		// Apply CSS
		applyCSS("GamesScene.css", rootView);

		return rootView;
	}

	private void setupListView(View contentView) {
		if (contentView != null) {
			// The callback is set before the request is issued, so a response from
			// getGameRecommendations finds it registered.
			mCommonManager.setOperationCallback(new IOperationManager.IOperationCallback() {
				@Override
				public void error(int errorCode, final String message) {
					RaveLog.i(TAG, "error:" + message);
					// The callback may arrive off the UI thread, so the toast is posted to it; a
					// detached fragment has no activity and shows nothing.
					final android.app.Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity.getApplication(),
									getLocalizedString("Network error"),
									Toast.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public void publishResult(int messageId, Object result) {
					RaveLog.i(TAG, "publishResult:" + result);

					// The result argument is not used; the fresh list is read back from the
					// manager instead.
					final List<co.midalor.sdk.system.dao.Application> games = mCommonManager
							.getGamesRecommendationsList();

					// The list is swapped and the views redrawn on the UI thread, where the
					// adapter reads it.
					final android.app.Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Covers a result that arrives before listViewListener is created
							// below.
							if (listViewListener == null) {
								return;
							}
							listViewListener.setGameList(games);
							final Adapter adapter = mList.getAdapter();
							if (adapter instanceof BaseAdapter) {
								((BaseAdapter) adapter).notifyDataSetChanged();
							}
							// notifyDataSetChanged applies only to BaseAdapter subclasses, while
							// invalidateViews redraws the visible rows for any adapter.
							mList.invalidateViews();
						}
					});
				}
			});
			mCommonManager.getGameRecommendations(0, 100);

			mList = (ListView) XMLSceneUtils.findXMLViewById(contentView, "tableview");
			mList.setSelector(new ColorDrawable(Color.TRANSPARENT));

			// Starts from whatever list the manager holds now; publishResult swaps in the fetched
			// list later.
			listViewListener = new GGGameListViewListener(
					mCommonManager.getGamesRecommendationsList());

			if (mList != null) {
				final ListAdapter adapter = mList.getAdapter();
				if (adapter != null) {
					// A PBaseListAdapter gets the item listener that binds each row and sets up
					// new cells.
					if (adapter instanceof PBaseListAdapter) {
						((PBaseListAdapter) adapter)
								.setItemViewListener(new GGGameListViewItemListener(
										assetsContext));
					}
				}

				mList.setOnItemClickListener(listViewListener);

				// A PListViewDynamicAdapter then takes its item count, view types and ids from
				// listViewListener.
				if (adapter instanceof PListViewDynamicAdapter) {
					((PListViewDynamicAdapter) adapter)
							.setItemsInfoProvider(listViewListener);
				}
			}
		}
	}

	/**
	 * Answers the adapter's per-position questions and tracks the single expanded row.
	 */
	private class GGGameListViewListener implements AdapterView.OnItemClickListener,
			PListViewDynamicAdapter.IListItemsInfoProvider {

		private List<co.midalor.sdk.system.dao.Application> mAppsList;

		/**
		 * Position of the expanded row, or -1 when none is expanded.
		 */
		private int selectedItem = -1;

		/**
		 * Parsed from the selected row's sample image URLs. Deselecting resets only selectedItem,
		 * so this array keeps its last contents.
		 */
		private JSONArray mSelectedPreviewPicturesList;

		public GGGameListViewListener(List<co.midalor.sdk.system.dao.Application> games) {
			setGameList(games);
		}

		@Override
		public int getItemViewType(final int position) {
			// The expanded row gets view type 1 and every other row gets 0; with selectedItem 2,
			// position 2 yields 1 and position 3 yields 0.
			return position == selectedItem ? 1 : 0;
		}

		@Override
		public int getItemsCount() {
			// A null list counts as empty.
			return mAppsList == null ? 0 : mAppsList.size();
		}

		public co.midalor.sdk.system.dao.Application getItem(final int position) {
			return mAppsList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Ids come from the application ids, which hasStableIds relies on.
			return mAppsList.get(position).getId();
		}

		private int ID_INDEX = -1;

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isEnabled(final int position) {
			return true;
		}

		public JSONArray getPreviewPicturesArray() {
			return mSelectedPreviewPicturesList;
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			Toast.makeText(
					view.getContext(),
					id
							+ " "
							+ getLocalizedString("item was clicked"),
					Toast.LENGTH_SHORT).show();

			// Clicking the same row twice toggles it: the first click on row 3 sets selectedItem
			// to 3 and the second resets it to -1.
			if (position == selectedItem) {
				selectedItem = -1;
			} else {
				selectedItem = position;

				final co.midalor.sdk.system.dao.Application item = listViewListener
						.getItem(position);
				final String sampleImgs = item.getResources()
						.getSmapleImageUrls();
				try {
					mSelectedPreviewPicturesList = new JSONArray(sampleImgs);
				} catch (JSONException e) {
					RaveLog.e(TAG, null, e);
				}
			}

			final Adapter adapter = parent.getAdapter();

			// Notifying the adapter makes it rebind rows with the new view types, so the expanded
			// row changes.
			if (adapter instanceof BaseAdapter) {
				((BaseAdapter) adapter).notifyDataSetChanged();
			}
		}

		public void setGameList(List<co.midalor.sdk.system.dao.Application> games) {
			// Stores the caller's list reference as given; no copy is made.
			mAppsList = games;
			RaveLog.i(TAG, "Found " + games.size() + " games");
		}
	}

	/**
	 * Binds row data to cells and, once per new cell, replaces its scroll area with a picture
	 * pager.
	 */
	private class GGGameListViewItemListener implements PBaseListAdapter.IViewItemListener {

		private final RaveAssetsContext assetsContext;

		public GGGameListViewItemListener(final RaveAssetsContext assetsContext) {
			this.assetsContext = assetsContext;
		}

		private void setupImageView(final View cell) {
			// The "cell-separator" image is stretched to fill its bounds.
			final View imageView = XMLSceneUtils.findXMLViewById(cell, "cell-separator");
			if (imageView != null && imageView instanceof ImageView) {
				final ImageView imgView = (ImageView) imageView;
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}

		private void setupScrollView(final View cell) {
			final View viewPager = XMLSceneUtils.findXMLViewById(cell, "scrollview");
			final View pageControll = XMLSceneUtils.findXMLViewById(cell, "pagecontroll");
			// DirectionalViewPager is a ViewPager subclass, as the cast below shows, so it must be
			// tested first; otherwise the ViewPager branch would take it and skip setting the
			// orientation.
			if (viewPager instanceof DirectionalViewPager) {
				final DirectionalViewPager vp = (DirectionalViewPager) viewPager;
				setupViewPager(vp, pageControll);
			} else if (viewPager instanceof ViewPager) {
				final ViewPager vp = (ViewPager) viewPager;
				setupViewPager(vp, pageControll);
			} else if (viewPager instanceof ScrollView) {
				final ScrollView vp = (ScrollView) viewPager;
				setupViewPager(vp, pageControll);
			}
		}

		private void setupViewPager(final ScrollView scrollToReplace,
				final View pageControll) {
			final ViewPager viewPager = new ViewPager(scrollToReplace
					.getContext());
			ViewGroup containerForScrollView = null;
			// A ScrollView takes at most one child. When it already has a single ViewGroup child,
			// the new pager goes inside that child; with no children, it goes straight into the
			// ScrollView. A single non-ViewGroup child leaves the pager unattached and
			// containerForScrollView null.
			if (scrollToReplace.getChildCount() == 1) {
				final View firstChild = scrollToReplace.getChildAt(0);
				if (firstChild instanceof ViewGroup) {
					((ViewGroup) firstChild).addView(viewPager);
					containerForScrollView = (ViewGroup) firstChild;
				}
			} else {
				scrollToReplace.addView(viewPager);
				containerForScrollView = scrollToReplace;
			}

			int parentWidth = ViewGroup.LayoutParams.MATCH_PARENT;
			int parentHeight = ViewGroup.LayoutParams.MATCH_PARENT;

			if (containerForScrollView != null) {
				// Before layout, getWidth can be 0 while the measured size is set, so the larger
				// of the two is used; without a container, both values stay MATCH_PARENT.
				parentWidth = Math.max(containerForScrollView.getWidth(),
						containerForScrollView.getMeasuredWidth());
				parentHeight = Math.max(containerForScrollView.getHeight(),
						containerForScrollView.getMeasuredHeight());
			}

			final ViewGroup.LayoutParams childLP = viewPager.getLayoutParams();

			// addView gives the pager default layout params, so childLP is null only when the
			// pager was not attached.
			if (childLP != null) {
				childLP.width = parentWidth;
				childLP.height = parentHeight;
			}

			setupViewPager(viewPager, pageControll);
		}

		private void setupViewPager(final ViewPager vp,
				final View pageControll) {
			// Each cell gets its own pager adapter, but every adapter reads from the same selected
			// row.
			vp.setAdapter(new GGGamesPagerAdapter(assetsContext));

			if (pageControll instanceof PageIndicator) {
				final PageIndicator pc = (PageIndicator) pageControll;
				pc.setViewPager(vp);
			}
		}

		private void setupViewPager(final DirectionalViewPager vp,
				final View pageControll) {
			vp.setOrientation(DirectionalViewPager.HORIZONTAL);

			// The cast selects the ViewPager overload; without it, this call would resolve back to
			// this method and recurse.
			setupViewPager((ViewPager) vp, pageControll);
		}

		/**
		 * Fills the icon, name and description views found by XML id; each view is skipped when it
		 * is absent or not of the expected type.
		 */
		@Override
		public void onBindView(final int position, final View cell,
				final ViewGroup parent, final XMLSceneViewBuilder rawBuilder) {

			RaveLog.i(TAG, "onBindView " + position);

			final View imgView = XMLSceneUtils.findXMLViewById(cell, "game-icon-view");
			final co.midalor.sdk.system.dao.Application item = listViewListener
					.getItem(position);

			if (item != null) {
				if (imgView != null && imgView instanceof ImageView) {
					final Resources resources = item.getResources();
					if (resources != null) {
						final ImageLoader imageLoader = ImageLoader
								.getInstance();
						imageLoader.displayImage(resources.getIcon(),
								(ImageView) imgView);
					}
				}

				final View nameLabel = XMLSceneUtils.findXMLViewById(cell,
						"game-name-label");
				if (nameLabel != null && nameLabel instanceof TextView) {
					final TextView nameText = (TextView) nameLabel;
					nameText.setText(item.getName());
				}

				final View descriptionLabel = XMLSceneUtils.findXMLViewById(cell,
						"game-description-label");
				if (descriptionLabel != null
						&& descriptionLabel instanceof TextView) {
					final TextView descriptionText = (TextView) descriptionLabel;
					descriptionText.setText(item.getDescription());
				}
			}
		}

		@Override
		public void onNewViewCreated(final int position, final View cell,
				final XMLSceneViewBuilder builder, final ViewGroup parent) {
			setupImageView(cell);
			setupScrollView(cell);

			// CSS runs after the scroll area is replaced, so the inserted pager and its views are
			// styled with the rest of the cell.
			getCSSEngine().applyToHierarchy(cell);
		}
	}

	/**
	 * Pages the selected row's preview pictures, three per page, side by side.
	 */
	private final class GGGamesPagerAdapter extends PagerAdapter {

		private static final int IMAGE_COUNT_PER_PAGE = 3;

		private final RaveAssetsContext assetsContext;

		public GGGamesPagerAdapter(final RaveAssetsContext assetsContext) {
			this.assetsContext = assetsContext;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position,
				final Object object) {
			container.removeView((View) object);
		}

		private ImageView createNewImageView(final Context context,
				final String picPath) {
			final ImageView imageView = new ImageView(context);

			// With no row selected, the bare ImageView is returned at once, with no image and no
			// layout params; a null assetsContext skips only the image load.
			if (assetsContext != null) {
				// Reads the currently selected row. If selectedItem is -1, no row is read and
				// appData is null.
				final co.midalor.sdk.system.dao.Application appData = listViewListener.selectedItem < 0 ? null
						: listViewListener.getItem(listViewListener.selectedItem);

				if (appData == null) {
					return imageView;
				}

				final ImageLoader imageloader = ImageLoader.getInstance();
				imageloader.displayImage(picPath, imageView);
			}

			final LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			imageViewLayoutParams.weight = 1.0f;
			final float marginPx = 10;

			// The 10 dp margin is converted to pixels; at a density of 2.0 it becomes 20 px on
			// each side.
			final int marginPxI = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, marginPx, context
							.getResources().getDisplayMetrics());
			imageViewLayoutParams.setMargins(marginPxI, marginPxI, marginPxI,
					marginPxI);

			imageView.setLayoutParams(imageViewLayoutParams);

			return imageView;
		}

		@Override
		public int getCount() {
			// Rounds up so that a partial page still counts: 7 pictures give ceil(7 / 3.0) = 3
			// pages, and a null array gives 0.
			final int result = listViewListener.getPreviewPicturesArray() != null ? (int) Math
					.ceil(listViewListener.getPreviewPicturesArray().length()
							/ (float) IMAGE_COUNT_PER_PAGE) : 0;
			return result;
		}

		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {
			final Context context = container.getContext();
			final ViewGroup.LayoutParams containerLP = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			final LinearLayout view = new LinearLayout(context);
			view.setLayoutParams(containerLP);
			view.setOrientation(LinearLayout.HORIZONTAL);

			final int startIndex = position * IMAGE_COUNT_PER_PAGE;
			final int arrLen = listViewListener.getPreviewPicturesArray().length();
			// For 7 pictures, page 1 starts at 3 with (7 - 3) / 3 = 1.33, so it ends at 6; page 2
			// starts at 6 with 0.33, which is below 1, so it ends at 7 and holds one picture.
			final float endIndexF = (arrLen - startIndex)
					/ (float) IMAGE_COUNT_PER_PAGE;
			// The last page may hold fewer pictures than a full page
			final int endIndex = endIndexF < 1 ? arrLen
					: startIndex + IMAGE_COUNT_PER_PAGE;

			for (int i = startIndex; i < endIndex; i++) {
				final ImageView imageView = createNewImageView(context,
						listViewListener.getPreviewPicturesArray().optString(i));
				view.addView(imageView);
			}

			// The returned LinearLayout is the page key: isViewFromObject compares against it, and
			// destroyItem removes it.
			container.addView(view);

			return view;
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view.equals(object);
		}
	}
}
