package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.EditText;

/**
 * Builds an EditText ("textfield"): a label the user can edit, with black text by default.
 */
public class PTextFieldBuilder extends PLabelViewBuilder {

	@Override
	protected EditText createNewView(Context context) {
		return new EditText(context);
	}

	@Override
	protected String getDefaultTextColor() {
		// Overrides the label's default colour, so a field with no colour given shows black text.
		return "black";
	}

}
