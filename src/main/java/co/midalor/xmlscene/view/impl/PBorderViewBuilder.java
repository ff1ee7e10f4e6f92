/*
 * Extends the relative-layout builder with an edge-insets Rect, read and written through the
 * PEdgeInsetsAttribute.IEdgeInsetsProvider interface.
 */
package co.midalor.xmlscene.view.impl;

import android.graphics.Rect;

import co.midalor.xmlscene.attr.impl.PEdgeInsetsAttribute;

public class PBorderViewBuilder extends PRelativeLayoutBuilder implements PEdgeInsetsAttribute.IEdgeInsetsProvider {
	/**
	 * Null until setEdgeInsets is called.
	 */
	private Rect edgeInsets;

	@Override
	public Rect getEdgeInsets() {
		return edgeInsets;
	}

	@Override
	public void setEdgeInsets(Rect edgeInsets) {
		this.edgeInsets = edgeInsets;
	}
}
