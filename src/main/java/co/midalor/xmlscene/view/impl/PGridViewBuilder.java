/*
 * Keeps the child scene builders in its own ordered set instead of adding them as child views.
 * When the GridView is created, it hands that set to a static-cell adapter, which turns each child
 * into one cell.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.os.Build;
import android.widget.GridView;

import co.midalor.xmlscene.ui.list.adapter.PListViewStaticAdapter;
import co.midalor.xmlscene.ui.view.PGridViewCompatible;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Builds a GridView ("grid"). An AdapterView takes no child views, so the children of the scene
 * node become the grid's cells through an adapter.
 */
public class PGridViewBuilder extends AbsPConcreteViewBuilder<GridView> {

	/**
	 * A LinkedHashSet keeps insertion order, which becomes cell order, and drops a builder that is
	 * added twice.
	 */
	private final Collection<XMLSceneViewBuilder> cellViewBuilders = new LinkedHashSet<XMLSceneViewBuilder>();

	@Override
	public IXMLSceneConcreteViewBuilder<GridView> addChildViewBuilders(final Collection<XMLSceneViewBuilder> childViewBuilders) {
		// A null collection or a null entry is skipped rather than stored.
		if (childViewBuilders != null) {
			for (XMLSceneViewBuilder builder : childViewBuilders) {
				if (builder != null) {
					cellViewBuilders.add(builder);
				}
			}
		}
		return this;
	}

	@Override
	protected GridView createNewView(Context context) {
		// API level 11 is Honeycomb; below it the compatible subclass is used.
		GridView gridView = Build.VERSION.SDK_INT < 11 ? new PGridViewCompatible(context) : new GridView(context);
		PListViewStaticAdapter adapter = new PListViewStaticAdapter();
		adapter.setChildViewBuilders(cellViewBuilders);
		gridView.setAdapter(adapter);
		return gridView;
	}

}
