/*
 * Maps each distinct row kind to one view builder and lets an IListItemsInfoProvider decide
 * counts, ids, enabled state and which kind each position shows. A kind, ViewType, is the
 * builder's view name plus the value of its first PIdAttribute. setChildViewBuilders registers
 * builders, and a kind's index in registration order becomes its item view type. getItem turns a
 * position into that index and then into the stored builder, which PBaseListAdapter uses to build
 * the row.
 */
package co.midalor.xmlscene.ui.list.adapter;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class PListViewDynamicAdapter extends PBaseListAdapter {
	
	
	/**
	 * Both collections gain entries together in addViewType and never shrink, so viewTypes.size()
	 * is the type count reported to the list.
	 */
	private HashMap<ViewType, XMLSceneViewBuilder> viewTypesMap = new HashMap<PListViewDynamicAdapter.ViewType, XMLSceneViewBuilder>();
	private ArrayList<ViewType> viewTypes = new ArrayList<PListViewDynamicAdapter.ViewType>();
	
	
	private IListItemsInfoProvider itemsInfoProvider;


	/**
	 * Value key for a row kind: two ViewTypes match when both names and both concrete types are
	 * equal, with null matching only null.
	 */
	public static final class ViewType {
		public final String viewName;
		public final String concreteType;
		public ViewType(String viewName) {
			this(viewName, null);
		}
		public ViewType(String viewName, String concreteType) {
			this.viewName = viewName;
			this.concreteType = concreteType;
		}
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof ViewType)) {
				return false;
			}
			ViewType viewType = (ViewType) o;
			return !(concreteType != null ? !concreteType.equals(viewType.concreteType) : viewType.concreteType != null) && !(viewName != null ? !viewName.equals(viewType.viewName) : viewType.viewName != null);

		}
		@Override
		public int hashCode() {
			int result = viewName != null ? viewName.hashCode() : 0;
			result = 31 * result + (concreteType != null ? concreteType.hashCode() : 0);
			return result;
		}

	}
	
	public interface IListItemsInfoProvider {
		int getItemViewType(int position);
		int getItemsCount();
		long getItemId(int position);
		boolean isEnabled(int position);
		boolean hasStableIds();
		
	}

    /**
     * The first PIdAttribute found wins; when there is none, addViewType builds a ViewType whose
     * concreteType is null.
     */
    private static PIdAttribute getTypeAttribute(XMLSceneViewBuilder viewBuilder) {
        for (IXMLSceneAttribute attribute : viewBuilder.getAttributes()) {
            if(attribute instanceof PIdAttribute)
                return (PIdAttribute) attribute;
        }
        return null;
    }
	/**
	 * Only the first builder for a ViewType is kept; later duplicates are ignored. A type's index
	 * in viewTypes is its item view type, so the order of adding matters.
	 * @return the index of the builder's type, the earlier one for a duplicate
	 */
	protected int addViewType(XMLSceneViewBuilder viewBuilder) {
        final PIdAttribute typeAttribute = getTypeAttribute(viewBuilder);
		ViewType viewType = null;
		if(typeAttribute == null) {
			viewType = new ViewType(viewBuilder.getViewName());
		} else {
			viewType = new ViewType(viewBuilder.getViewName(), typeAttribute.getValue());
		}
		if(!viewTypesMap.containsKey(viewType)) {
			viewTypesMap.put(viewType, viewBuilder);
			viewTypes.add(viewType);
		}
		return viewTypes.indexOf(viewType);
	}

	@Override
	public int getCount() {
		// Without a provider the list shows no rows.
		return itemsInfoProvider != null ? itemsInfoProvider.getItemsCount() : 0;
	}

	@Override
	public XMLSceneViewBuilder getItem(int position) {
		// The provider's type must be an index into viewTypes; for example, after registering a
		// cell kind and then a header kind, type 1 returns the header builder.
		final ViewType itemViewType = viewTypes.get(getItemViewType(position));
		return viewTypesMap.get(itemViewType);
	}

	
	@Override
	public long getItemId(int position) {
		return itemsInfoProvider != null ? itemsInfoProvider.getItemId(position) : position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return itemsInfoProvider != null ? itemsInfoProvider.getItemViewType(position) : super.getItemViewType(position);
	}
	/**
	 * Linear search by concreteType that returns the index of the first match; no match, or a null
	 * argument, gives 0, the same value a match on the first type returns.
	 */
	public int getItemViewType(String layoutController) {
		int result = 0;
		for (ViewType viewType : viewTypes) {
			if(layoutController != null && layoutController.equals(viewType.concreteType)) {
				return result;
			}
			result ++;
		}
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return viewTypes.size();
	}
	
	@Override
	public boolean hasStableIds() {
		return itemsInfoProvider != null ? itemsInfoProvider.hasStableIds() : super.hasStableIds();
	}
	
	@Override
	public boolean isEnabled(int position) {
		return itemsInfoProvider != null ? itemsInfoProvider.isEnabled(position) : super.isEnabled(position);
	}

	/**
	 * Unlike the base class, this adds kinds instead of replacing them, so builders from earlier
	 * calls stay registered and keep their indexes.
	 */
	@Override
	public void setChildViewBuilders(Collection<XMLSceneViewBuilder> viewBuildersCollection) {
		if(viewBuildersCollection != null) {
			for (XMLSceneViewBuilder viewBuilder : viewBuildersCollection) {
				addViewType(viewBuilder);
			}
			notifyDataSetChanged();
		}
	}
	
	public void setItemsInfoProvider(IListItemsInfoProvider itemsInfoProvider) {
		this.itemsInfoProvider = itemsInfoProvider;
	}
}
