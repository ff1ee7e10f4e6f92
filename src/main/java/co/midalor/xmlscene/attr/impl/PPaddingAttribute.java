/*
 * Sets padding on a built view from a braced, comma-separated list of up to four numbers, in the
 * order top, left, bottom, right. setupValue parses them into the four fields.
 * apply(BuildingResult) converts each from dp to pixels and passes them to View.setPadding in its
 * left, top, right, bottom order.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PPaddingAttribute implements IXMLSceneAttribute {
    private static final String PADDING_VALUE_SEPARATOR = ",";
    protected float paddingTop;
    protected float paddingLeft;
    protected float paddingBottom;
    protected float paddingRight;

    @Override
    public void setupValue(String value) {
        // All four sides are reset to zero first, so missing trailing entries and earlier values
        // don't carry over; entries past the fourth are ignored.
        paddingBottom = 0.0f;
        paddingTop = 0.0f;
        paddingRight = 0.0f;
        paddingLeft = 0.0f;
        if (!TextUtils.isEmpty(value)) {
            // For example, the list 4,8,12,16 after brace removal gives top 4, left 8, bottom 12
            // and right 16.
            String[] args = AttrUtil.removeBraces(value).split(PADDING_VALUE_SEPARATOR);
            if(args.length > 0){
                paddingTop = getValue(args[0]);
            }
            if(args.length > 1){
                paddingLeft = getValue(args[1]);
            }
            if(args.length > 2){
                paddingBottom = getValue(args[2]);
            }
            if(args.length > 3){
                paddingRight = getValue(args[3]);
            }
        }
    }

    /**
     * An entry that is not a number yields 0 instead of failing the whole list.
     */
    protected float getValue(String arg){
        float value = 0;
        try{
            value = Float.valueOf(arg);
        }
        catch (NumberFormatException ex){}
        return value;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if(buildingResult != null && buildingResult.view != null){
            View view = buildingResult.view;
            Context context = view.getContext();
            view.setPadding(
                    getDipPadding(context, paddingLeft),
                    getDipPadding(context, paddingTop),
                    getDipPadding(context, paddingRight),
                    getDipPadding(context, paddingBottom));
        }
    }

    private int getDipPadding(Context context, float pixels) {
        // Scales the value by display density and truncates it, e.g. 5 at density 1.5 gives 7.5
        // and then 7 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels, context
                .getResources().getDisplayMetrics());
    }
}
