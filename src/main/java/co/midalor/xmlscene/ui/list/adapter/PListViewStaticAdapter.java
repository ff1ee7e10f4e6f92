package co.midalor.xmlscene.ui.list.adapter;

import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * One row per child node of the list in the scene ("cells=static"). Every row has its own view
 * type, since getView reuses a recycled row as it is.
 */
public class PListViewStaticAdapter extends PBaseListAdapter {

	@Override
	public int getCount() {
		return childViewBuilders.size();
	}

	@Override
	public XMLSceneViewBuilder getItem(int position) {
		return childViewBuilders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each row has its own type, so a recycled view only comes back to its own position.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView rejects a view type count below 1, hence 1 even with no rows.
		return Math.max(1, getCount());
	}
}
