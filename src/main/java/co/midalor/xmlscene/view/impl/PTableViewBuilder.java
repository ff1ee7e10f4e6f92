/*
 * Builds a ListView whose rows come from child builders and picks an adapter by content type.
 * addChildViewBuilders sorts incoming builders into header builders, named tableviewheader, and
 * row builders. createNewView then makes the list, chooses a static, dynamic or grouped dynamic
 * adapter, and hands it the row builders and this builder. A Dynamic type combined with any header
 * builders becomes DynamicGroup, and only that adapter receives the headers.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import co.midalor.xmlscene.attr.impl.PListViewContentType;
import co.midalor.xmlscene.ui.list.adapter.PBaseListAdapter;
import co.midalor.xmlscene.ui.list.adapter.PListViewDynamicAdapter;
import co.midalor.xmlscene.ui.list.adapter.PListViewDynamicGroupAdapter;
import co.midalor.xmlscene.ui.list.adapter.PListViewStaticAdapter;
import co.midalor.xmlscene.ui.view.PListViewCompatible;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

public class PTableViewBuilder extends AbsPConcreteViewBuilder<ListView> {
	
	/**
	 * A LinkedHashSet keeps row builders in insertion order and ignores a builder added twice.
	 */
	private Collection<XMLSceneViewBuilder> childViewBuilders = new LinkedHashSet<XMLSceneViewBuilder>();
	private ArrayList<XMLSceneViewBuilder> headerViewBuilders = new ArrayList<XMLSceneViewBuilder>();
	private PListViewContentType.Type contentType = PListViewContentType.Type.Static;
	
	private PBaseListAdapter createListAdapter() {
		PBaseListAdapter adapter;
		
		if (contentType == PListViewContentType.Type.Dynamic && headerViewBuilders.size() > 0) {
			// This upgrade writes the field, so after the first view creation the type stays
			// DynamicGroup for every later call.
			contentType = PListViewContentType.Type.DynamicGroup;
		}
		
		switch (contentType) {
			case Static: {
				adapter = getStaticContentAdapter();
			}
				break;
			case Dynamic: {
				adapter = getDynamicContentAdapter();
			}
				break;
			case DynamicGroup: {
				((PListViewDynamicGroupAdapter) (adapter = getDynamicGroupContentAdapter()))
						.setHeaderViewBuilders(headerViewBuilders);
			}
				break;
			default: {
				adapter = getStaticContentAdapter();
			}
		}
		
		return adapter;
	}
	
	@Override
	public IXMLSceneConcreteViewBuilder<ListView> addChildViewBuilders(
			final Collection<XMLSceneViewBuilder> childViewBuilders) {
		if (childViewBuilders != null) {
			for (XMLSceneViewBuilder builder : childViewBuilders) {
				if (builder != null) {
					// Null builders are skipped, and a header is recognized only by the exact,
					// case-sensitive name tableviewheader.
					if ("tableviewheader".equals(builder.getViewName())) {
						headerViewBuilders.add(builder);
					} else {
						this.childViewBuilders.add(builder);
					}
				}
			}
		}
		
		return this;
	}
	
	@Override
	protected ListView createNewView(Context context) {
		ListView listView;
		
		if (Build.VERSION.SDK_INT < 11) {
			listView = new PListViewCompatible(context);
		} else {
			listView = new ListView(context);
		}
		
		listView.setDrawSelectorOnTop(true);
		listView.setCacheColorHint(Color.TRANSPARENT);
		
		// Over-scroll mode exists from SDK level 9, so older devices skip this call.
		if (Build.VERSION.SDK_INT >= 9) {
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		PBaseListAdapter adapter = createListAdapter();
		
		if (adapter != null) {
			adapter.setChildViewBuilders(childViewBuilders);
			adapter.setListViewBuilder(this);
			listView.setAdapter(adapter);
		}
		
		return listView;
	}
	
	protected PListViewDynamicAdapter getDynamicContentAdapter() {
		return new PListViewDynamicAdapter();
	}
	
	protected PListViewDynamicGroupAdapter getDynamicGroupContentAdapter() {
		return new PListViewDynamicGroupAdapter();
	}
	
	protected PListViewStaticAdapter getStaticContentAdapter() {
		return new PListViewStaticAdapter();
	}
	
	public void setContentType(final PListViewContentType.Type contentTypeString) {
		// A null type is ignored, so the previous value stays in place; that is Static when
		// setContentType has never been called.
		if (contentTypeString != null) {
			contentType = contentTypeString;
		}
	}
	
}
