/*
 * Builds plain TextView labels and seeds the builder at construction with four default attributes:
 * font "system 14.0", text color, left alignment and a one-line limit. The color, alignment and
 * line-count defaults come from protected getters, so subclasses change them by overriding.
 * Because those getters are called from this constructor, an override runs before the subclass's
 * own field initializers and must not depend on subclass fields.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PFontAttribute;
import co.midalor.xmlscene.attr.impl.PNumberOfLinesAttribute;
import co.midalor.xmlscene.attr.impl.PTextAligmentAttribute;
import co.midalor.xmlscene.attr.impl.PTextColorAttribute;
import co.midalor.xmlscene.util.XMLSceneUtils;

import java.util.ArrayList;
import java.util.Collection;

public class PLabelViewBuilder extends AbsPConcreteViewBuilder<TextView> {
	
	public PLabelViewBuilder() {
		Collection<IXMLSceneAttribute> attrList = new ArrayList<IXMLSceneAttribute>(3);
		
		attrList.add(createFontAttribute());
		attrList.add(createTextColorAttribute());
		attrList.add(createTextAlignmentAttribute());
		attrList.add(createNumberOfLinesAttribute());
		
		// The defaults are registered as one batch through addAttributes, so an override of
		// addAttributes in a subclass receives all four at once.
		addAttributes(attrList);
	}
	
	private IXMLSceneAttribute createFontAttribute() {
		IXMLSceneAttribute fontAttribute = new PFontAttribute();
		fontAttribute.setupValue("system 14.0");
		
		return fontAttribute;
	}
	
	private IXMLSceneAttribute createNumberOfLinesAttribute() {
		IXMLSceneAttribute numberOfLines = new PNumberOfLinesAttribute();
		numberOfLines.setupValue(getDefaultNumberOfLinesValue());
		
		return numberOfLines;
	}
	
	private IXMLSceneAttribute createTextAlignmentAttribute() {
		IXMLSceneAttribute textAlignment = new PTextAligmentAttribute();
		textAlignment.setupValue(getDefaultAlignmentStrName());
		
		return textAlignment;
	}
	
	private IXMLSceneAttribute createTextColorAttribute() {
		IXMLSceneAttribute textColorAttribute = new PTextColorAttribute();
		textColorAttribute.setupValue(getDefaultTextColor());
		
		return textColorAttribute;
	}
	
	@Override
	protected TextView createNewView(Context context) {
		TextView textView = new TextView(context);
		
		// The mode is a static field read at creation time, so changing it later affects only
		// views built afterwards. In NOPADDING mode the extra font padding above and below the
		// text is dropped.
		if (XMLSceneUtils.textViewMode == XMLSceneUtils.TextViewMode.NOPADDING) {
			textView.setIncludeFontPadding(false);
		}
		
		return textView;
	}
	
	protected String getDefaultAlignmentStrName() {
		return PTextAligmentAttribute.Alignment.Left.alignmentStrName;
	}
	
	/**
	 * Kept as a string like the other defaults, since it is handed to setupValue in the same way.
	 */
	protected String getDefaultNumberOfLinesValue() {
		return "1";
	}
	
	protected String getDefaultTextColor() {
		return "white";
	}
	
}
