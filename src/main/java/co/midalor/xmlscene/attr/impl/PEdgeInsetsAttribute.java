/*
 * Parses an edge-insets value into a Rect in density-independent units. Before the view is built,
 * it hands that Rect, scaled to pixels, to a view builder that implements IEdgeInsetsProvider.
 * setupValue must run before onPreBuildView. Both apply methods do nothing, so other attributes
 * read the insets from the builder.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.regex.Pattern;

public class PEdgeInsetsAttribute implements IXMLSceneAttribute {

	/**
	 * Implemented by builders that keep insets for other attributes to read, such as the border
	 * image.
	 */
	public interface IEdgeInsetsProvider {
		void setEdgeInsets(Rect padding);
		Rect getEdgeInsets();
	}

	private static final String PADDING_SEPARATOR = ",";
	private static final Pattern PADDING_SEPARATOR_PATTERN = Pattern
			.compile(PADDING_SEPARATOR);
	private static final Pattern WHITE_SPACES_PATTERN = Pattern.compile("\\s+");
	private Rect padding;

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder sender,
			IXMLSceneConcreteViewBuilder attributeOwner) {
		if (attributeOwner instanceof IEdgeInsetsProvider) {
			// Example: with density 2.0, a left inset of 5 becomes 10 pixels, and fractions are
			// truncated. When no value was parsed, the owner still receives an all-zero Rect.
			float scale = context.getResources().getDisplayMetrics().density;
			Rect realPadding = new Rect();
			if (padding != null) {
				realPadding.left = Float.valueOf(padding.left * scale).intValue();
				realPadding.right = Float.valueOf(padding.right * scale).intValue();
				realPadding.top = Float.valueOf(padding.top * scale).intValue();
				realPadding.bottom = Float.valueOf(padding.bottom * scale).intValue();
			}
			((IEdgeInsetsProvider) attributeOwner).setEdgeInsets(realPadding);
		}
	}

	@Override
	public void setupValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			// Whitespace is dropped first, so "{ 10, 5 }" and "{10,5}" parse alike.
			value = WHITE_SPACES_PATTERN.matcher(value).replaceAll("");
			value = AttrUtil.removeBraces(value);

			if (!TextUtils.isEmpty(value)) {
				padding = new Rect();

				String[] paddings = PADDING_SEPARATOR_PATTERN.split(value);
				// The order is top, left, bottom, right; for example "{1,2,3,4}" gives top 1, left
				// 2, bottom 3 and right 4.
				padding.top = getPadding(paddings, 0);
				padding.left = getPadding(paddings, 1);
				padding.bottom = getPadding(paddings, 2);
				padding.right = getPadding(paddings, 3);
			}
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
	}

	@SuppressWarnings("unused")
	@Override
	public void apply(BuildingResult buildingResult) {
	}

	/**
	 * Missing or unparsable entries become 0, and decimals are truncated, so "2.7" gives 2.
	 */
	private int getPadding(String[] paddings, int index) {
		int result = 0;
		if (paddings.length > index) {
			try {
				result = Float.valueOf(paddings[index]).intValue();
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}
}
