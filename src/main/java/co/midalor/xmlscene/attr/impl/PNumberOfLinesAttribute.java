/*
 * Limits how many lines a built TextView shows, using an integer parsed from markup.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PNumberOfLinesAttribute implements IXMLSceneAttribute {

    public static final String DEFAULT = "1";

    private Integer lines;

    @Override
    public void setupValue(String value) {
        try {
            lines = Integer.parseInt(value);
            // Negative counts are treated like unparsable ones and leave the view unchanged.
            if (lines < 0) {
                lines = null;
            }
        } catch (NumberFormatException e) {
            lines = null;
        }
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (lines != null && buildingResult != null && buildingResult.view instanceof TextView) {
            TextView textView = (TextView) buildingResult.view;
            // Counts above one cap the lines and switch on multi-line text input, e.g. "3" gives
            // at most 3 lines.
            if (lines > 1) {
                textView.setMaxLines(lines);
                // The bits are ORed into the existing input type, so flags set earlier stay.
                textView.setInputType(textView.getInputType() | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            } else if (lines == 0) {
                textView.setMaxLines(Integer.MAX_VALUE);
                textView.setInputType(textView.getInputType() | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            } else if (lines == 1) {
                textView.setSingleLine();
            }
        }
    }
}
