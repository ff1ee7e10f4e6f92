package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import co.midalor.xmlscene.attr.impl.PTextAligmentAttribute;

/**
 * Builds a Button ("button"): a label whose text is centred by default.
 */
public class PButtonBuilder extends PLabelViewBuilder {

	@Override
	protected TextView createNewView(Context context) {
		// A Button is a TextView, so every label attribute applies to it unchanged.
		return new Button(context);
	}

	@Override
	protected String getDefaultAlignmentStrName() {
		return PTextAligmentAttribute.Alignment.Center.alignmentStrName;
	}

}
