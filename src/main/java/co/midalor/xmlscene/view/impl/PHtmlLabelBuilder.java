/*
 * Builds label text views that render their text as HTML. It swaps the label builder's view
 * factory for a TextView whose setText parses non-empty text with Html.fromHtml and makes links
 * clickable. The inherited constructor still seeds the default font, color, alignment and
 * line-count attributes.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import co.midalor.xmlscene.util.XMLSceneUtils;

public class PHtmlLabelBuilder extends PLabelViewBuilder {
	
	@Override
	protected TextView createNewView(Context context) {
		TextView textView = new TextView(context) {
			
			@Override
			public void setText(CharSequence text, BufferType type) {
				CharSequence html = text;
				
				// Null or empty text skips parsing and is passed on unchanged, and the movement
				// method is left as it was.
				if (!TextUtils.isEmpty(text)) {
					html = Html.fromHtml(text.toString());
					setMovementMethod(LinkMovementMethod.getInstance());
				}
				super.setText(html, type);
			}
		
		};
		
		textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		if (XMLSceneUtils.textViewMode == XMLSceneUtils.TextViewMode.NOPADDING) {
			textView.setIncludeFontPadding(false);
		}
		
		return textView;
	}
	
}
