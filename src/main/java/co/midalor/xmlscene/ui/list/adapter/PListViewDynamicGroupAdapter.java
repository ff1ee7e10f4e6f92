/*
 * Maps each flat list position to a group and an index inside it, and forwards counts, ids, view
 * types, enabled state and view callbacks to an IListItemsGroupInfoProvider in those terms.
 * getCount rebuilds the position ranges of the groups from the provider's counts, one group per
 * header builder, and every other lookup reads those ranges. So getCount must run after the counts
 * change and before positions are resolved. The adapter registers itself as its own item view
 * listener, which is how new and bound rows reach the provider's header or item callbacks.
 */
package co.midalor.xmlscene.ui.list.adapter;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;

/**
 * Flattens groups into one list where each group starts with a header row. Header view types are
 * the types of the group's header builder and item types are shifted past them.
 */
public class PListViewDynamicGroupAdapter extends PListViewDynamicAdapter implements PBaseListAdapter.IViewItemListener {
	
	/**
	 * Decoded position: for positions outside every range the group is INVALID_GROUP and the
	 * position keeps its flat value; otherwise -1 marks the header and 0 upward the items.
	 */
	private static final class PositionInGroup {
		int group;
		int position;
		private PositionInGroup(int group, int position) {
			this.group = group;
			this.position = position;
		}
		public boolean isHeader() {
			return position < 0 && group != INVALID_GROUP;
		}
		
	}

	public interface IListItemsGroupInfoProvider {
		int getItemViewType(int group, int position);
		int getItemsCount(int group);
		long getItemId(int group, int position);
		boolean isEnabled(int group, int position);
		boolean hasStableIds();
		void onBindHeaderView(int group, View view, ViewGroup viewGroup, XMLSceneViewBuilder viewBuilder);
		void onNewHeaderCreated(int group, View view, XMLSceneViewBuilder viewBuilder, ViewGroup viewGroup);
		void onBindView(int group, int position, View listItem, ViewGroup viewGroup, XMLSceneViewBuilder viewBuilder);
		void onNewViewCreated(int group, int position, View newView, XMLSceneViewBuilder viewBuilder, ViewGroup viewGroup);
		
	}

	/**
	 * For each group, a half-open range [start, end) of flat positions, with the header at start.
	 */
	private ArrayList<Pair<Integer, Integer>> groupsRanges = new ArrayList<Pair<Integer,Integer>>();
	private ArrayList<XMLSceneViewBuilder> headerViewBuilders;
	private ArrayList<Integer> headerViewTypes = new ArrayList<Integer>();
	/**
	 * The number of view types registered when the headers were set; item types from the provider
	 * are shifted by this amount.
	 */
	private int headerViewTypesCount;
	private IListItemsGroupInfoProvider itemsGroupInfoProvider;
	public static final int INVALID_GROUP = -1;
	
	/**
	 * Goes through the base setter because this class's own setItemViewListener ignores calls.
	 */
	public PListViewDynamicGroupAdapter() {
		super.setItemViewListener(this);
	}
	
	private int getGroupNumber(int position) {
		for (int i = 0, groupRangesSize = groupsRanges.size(); i < groupRangesSize; i++) {
			Pair<Integer, Integer> groupsRange = groupsRanges.get(i);
			if(position >= groupsRange.first && position < groupsRange.second) {
				return i;
			}
		}
		return INVALID_GROUP;
	}
	
	/**
	 * Example: groups holding 2 and 3 items give ranges [0,3) and [3,7); flat position 4 falls in
	 * group 1 and becomes 4 - 3 - 1 = 0, its first item, while position 3 becomes -1, the header.
	 */
	private PositionInGroup getPositionInGroup(int position) {
		int group = getGroupNumber(position);
		if(group != INVALID_GROUP) {
			final Integer startRangePosition = groupsRanges.get(group).first;
			position = (position - startRangePosition - 1);
		}
		return new PositionInGroup(group,position);
	}
	
	@Override
	public int getCount() {
		final int result;
		// Without headers or a group provider this falls back to the flat provider, which this
		// class's setItemsInfoProvider ignores, so the count is then 0.
		if(headerViewBuilders != null && itemsGroupInfoProvider != null) {
			groupsRanges.clear();
			int groupRangeStart = 0;
			for (int i = 0; i < headerViewBuilders.size(); i++) {
				// Each range spans the group's items plus one header row; groupsRanges was cleared
				// above, so add(i, ...) appends.
				final Pair<Integer, Integer> currentRange = new Pair<Integer, Integer>(groupRangeStart,
                        groupRangeStart + itemsGroupInfoProvider.getItemsCount(i) + 1);
                groupRangeStart = currentRange.second;
                groupsRanges.add(i, currentRange);

           }
			result = groupRangeStart;
		} else {
			result = super.getCount();
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		 // Headers, and every row when no group provider is set, report id -1.
		 long result = -1;
		if(itemsGroupInfoProvider != null) {
			final PositionInGroup positionInGroup = getPositionInGroup(position);
			if(!positionInGroup.isHeader()) {
				result = itemsGroupInfoProvider.getItemId(positionInGroup.group, positionInGroup.position);
			}
		}
		return result;
	}
	
	@Override
	public int getItemViewType(int position) {
		final int result;
		PositionInGroup positionInGroup = getPositionInGroup(position);
		// A header position uses the type its builder received in setHeaderViewBuilders, so two
		// headers of the same kind share one type.
		if(positionInGroup.isHeader()) {
			// this is header;
			result = headerViewTypes.get(positionInGroup.group);
		} else {
			// Item types are offset by the number of header types, so the provider's type 0 maps to
			// the first builder added after the headers.
			result = itemsGroupInfoProvider != null ? itemsGroupInfoProvider.getItemViewType(positionInGroup.group, positionInGroup.position) + headerViewTypesCount : super.getItemViewType(position);
		}
		return result;
	}	

	@Override
	public boolean hasStableIds() {
		return itemsGroupInfoProvider != null ? itemsGroupInfoProvider.hasStableIds() : super.hasStableIds();
		
	}

	@Override
	public boolean isEnabled(int position) {
		if(itemsGroupInfoProvider != null) {
			PositionInGroup positionInGroup = getPositionInGroup(position);
			// Header rows reach the provider with position -1, so the provider also decides
			// whether headers are enabled.
			return itemsGroupInfoProvider.isEnabled(positionInGroup.group, positionInGroup.position);
		}
		return super.isEnabled(position);
	}
	/**
	 * Called by PBaseListAdapter.getView for every row shown; splits the flat position so headers
	 * and items go to separate provider callbacks.
	 */
	@Override
	public void onBindView(int position, View listItem,
			ViewGroup viewGroup, XMLSceneViewBuilder viewBuilder) {
		final PositionInGroup positionInGroup = getPositionInGroup(position);
		if(itemsGroupInfoProvider != null) {
			if(positionInGroup.isHeader()) {
				itemsGroupInfoProvider.onBindHeaderView(positionInGroup.group,listItem, viewGroup, viewBuilder);
			} else {
				itemsGroupInfoProvider.onBindView(positionInGroup.group, positionInGroup.position, listItem, viewGroup, viewBuilder);
			}
		}
	}
	@Override
	public void onNewViewCreated(int position, View newView,
			XMLSceneViewBuilder viewBuilder, ViewGroup viewGroup) {
		final PositionInGroup positionInGroup = getPositionInGroup(position);
		if(itemsGroupInfoProvider != null) {
			if(positionInGroup.isHeader()) {
				itemsGroupInfoProvider.onNewHeaderCreated(positionInGroup.group, newView, viewBuilder, viewGroup);
			} else {
				itemsGroupInfoProvider.onNewViewCreated(positionInGroup.group, positionInGroup.position, newView, viewBuilder, viewGroup);
			}
		}
	}
	
	@Override
	public void setItemViewListener(IViewItemListener itemViewListener) {
		// ignore cause we should use general itemViewListener for all child lists;
	}
	
	@Override
	public void setItemsInfoProvider(IListItemsInfoProvider itemsInfoProvider) {
		// ignore cause itemsGroupInfoProvider is provider;
	}
	
	/**
	 * Registers each header builder as a view type and stores that type for its group; the group
	 * count later comes from this list's size.
	 */
	public void setHeaderViewBuilders(ArrayList<XMLSceneViewBuilder> headerViewBuilders) {
		this.headerViewBuilders = headerViewBuilders;
		if(this.headerViewBuilders != null) {
			for (XMLSceneViewBuilder viewBuilder : this.headerViewBuilders) {
				headerViewTypes.add(addViewType(viewBuilder));
			}
		}
		// Taken as the whole type count, so builders registered before this call would also shift
		// item types; call it before setChildViewBuilders.
		headerViewTypesCount = getViewTypeCount();
	}
	
	
	public void setItemsGroupInfoProvider(IListItemsGroupInfoProvider itemsGroupInfoProvider) {
		this.itemsGroupInfoProvider = itemsGroupInfoProvider;
	}
}
