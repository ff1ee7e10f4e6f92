/*
 * Builds list rows from XMLSceneViewBuilder objects. getView creates a row through newView only
 * when no recycled view is given, then hands every row, new or reused, to the optional item view
 * listener for binding. Subclasses decide which builder serves a position through getItem. newView
 * passes that builder the context, the table view builder set through setListViewBuilder, and the
 * parent.
 */
package co.midalor.xmlscene.ui.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.AViewBuilder;
import co.midalor.xmlscene.view.impl.PTableViewBuilder;

import java.util.ArrayList;
import java.util.Collection;

public abstract class PBaseListAdapter extends BaseAdapter {

    private PTableViewBuilder listViewBuilder;
    private AViewBuilder viewParentBuilder;
	

	/**
	 * Callbacks for callers that fill rows: onNewViewCreated runs once when a row is built, while
	 * onBindView runs on every getView call, so per-position data belongs in onBindView.
	 */
	public interface IViewItemListener {

		public void onNewViewCreated(int position, View newView,
				XMLSceneViewBuilder viewBuilder, ViewGroup viewGroup);

		public void onBindView(int position, View listItem,
				ViewGroup viewGroup, XMLSceneViewBuilder viewBuilder);

	}

	private IViewItemListener itemViewListener;

	public PBaseListAdapter() {
	}

	@Override
	public abstract XMLSceneViewBuilder getItem(int position);

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	public void setItemViewListener(IViewItemListener itemViewListener) {
		this.itemViewListener = itemViewListener;
	}

	/**
	 * Final, so subclasses shape rows through getItem and newView instead of changing recycling; a
	 * convertView comes back as it was, apart from binding.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;
		if (result == null) {
			result = newView(position, getItem(position), parent);
		}
		if (itemViewListener != null) {
			itemViewListener.onBindView(position, result, parent,
					getItem(position));
		}
		return result;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public View newView(int position, XMLSceneViewBuilder viewBuilder,
			ViewGroup viewGroup) {
		final Context context = viewGroup.getContext();
		final View result;
		// Each build failure (no builder, no BuildingResult, or no view inside it) still yields an
		// empty View, so newView hands the list a placeholder rather than null.
		if (viewBuilder == null) {
			result = new View(context);
		} else {
			final BuildingResult buildingResult = viewBuilder.build(context,
                    listViewBuilder, viewGroup);

			if(buildingResult != null) {
				result = buildingResult.view != null ? buildingResult.view : new View(context);
				ViewGroup.LayoutParams currentParams = result != null ? result.getLayoutParams() : null;
				if (result != null	&& currentParams != null) {
					// list items need AbsListView layout params
					ViewGroup.LayoutParams listParams = new AbsListView.LayoutParams(
                            currentParams);
					result.setLayoutParams(listParams);
                }
			  // onNewViewCreated fires only when a BuildingResult exists, never for the
			  // placeholder built when the builder is null or returns nothing.
			  if (itemViewListener != null) {
			      itemViewListener.onNewViewCreated(position, result,
						viewBuilder, viewGroup);
               }
            } else {
               result = new View(viewGroup.getContext());
           }
		}
		    return result;
	}

	/**
	 * Replaces the builder list as a whole and refreshes the list; a null collection leaves it as
	 * it was.
	 */
	public void setChildViewBuilders(Collection<XMLSceneViewBuilder> viewBuilders) {
	    if(viewBuilders != null) {
            childViewBuilders.clear();
            childViewBuilders.addAll(viewBuilders);
            notifyDataSetChanged();
	    }
	}
    public void setListViewBuilder(PTableViewBuilder listViewBuilder) {
        this.listViewBuilder = listViewBuilder;
    }
	ArrayList<XMLSceneViewBuilder> childViewBuilders = new ArrayList<XMLSceneViewBuilder>();

}
