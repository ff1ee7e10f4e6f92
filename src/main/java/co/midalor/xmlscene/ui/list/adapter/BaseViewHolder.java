/*
 * Stores a holder object on a list item view as a keyed tag and reads it back, so a recycled row
 * can reach its holder without looking up its child views again.
 */
package co.midalor.xmlscene.ui.list.adapter;

import android.view.View;

import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

public abstract class BaseViewHolder {

	/**
	 * A null view gives null, as does a view on which no holder was ever set.
	 */
	public static Object getHolderFromView(View view) {
		if(view != null) {
			return view.getTag(XMLSceneGlobalConstants.LIST_ITEM_VIEW_HOLDER_TAG_KEY);
		} else {
			return null;
		}
	}
	@SuppressWarnings("unchecked")
	public static <H> H getHolderFromViewWithCast(View view) throws ViewHolderCastException {
		return (H) getHolderFromView(view);
	}
	public static void setHolderToView(View view, BaseViewHolder holder) {
		if(holder != null) {
		holder.setHolderToView(view);
		}
	}
	public final void setHolderToView(View view) {
		if(view != null) {
			view.setTag(XMLSceneGlobalConstants.LIST_ITEM_VIEW_HOLDER_TAG_KEY, this);
		}
	}


}
