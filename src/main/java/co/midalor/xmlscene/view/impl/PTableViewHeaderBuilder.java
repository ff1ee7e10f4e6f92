/*
 * Builds a table view header, a relative layout holding a single label, preset with the same
 * default size constant and label id as a table cell. The constructor appends that size attribute
 * to the attributes the parent builder registers. The label is placed vertically centered against
 * the left edge, with an even inset on every side.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;

import java.util.ArrayList;
import java.util.Collection;

public class PTableViewHeaderBuilder extends PRelativeLayoutWithTextViewBuilder {

	public PTableViewHeaderBuilder() {
		super();
		Collection<IXMLSceneAttribute> toAdd = new ArrayList<>(1);
		toAdd.add(PTableViewHeaderBuilder.createSizeAttribute());
		this.addAttributes(toAdd);
	}

	private static IXMLSceneAttribute createSizeAttribute() {
		IXMLSceneAttribute attribute = new PSizeAttribute();
		attribute.setupValue(XMLSceneGlobalConstants.TABLE_VIEW_CELL_DEFAULT_SIZE);
		return attribute;
	}

	@Override
	protected String getTextViewId() {
		return "table_view_cell_label_id";
	}

	@Override
	protected void setupDefaultTextViewSettings(TextView textView) {
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The cast expects PCustomLayout.LayoutParams; when the label has no params, only the
		// gravity set above takes effect.
		PCustomLayout.LayoutParams layoutParams = (PCustomLayout.LayoutParams) textView.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			Context context = textView.getContext();
			// Converts 10 dp to pixels, e.g. 15 px at density 1.5, truncated by the int cast.
			int margin = (int) TypedValue.
					applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, context.getResources().getDisplayMetrics());
			layoutParams.setMargins(margin, margin, margin, margin);
		}
	}
}
