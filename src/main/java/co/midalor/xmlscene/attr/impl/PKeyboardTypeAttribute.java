/*
 * Turns a keyboard type name such as "email-address" into Android input type bits in setupValue
 * and writes them onto the built TextView in apply(BuildingResult). Names are matched
 * case-insensitively against each constant's markup name, not its Java name. An unknown or empty
 * name clears the stored value, so apply does nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * Maps a keyboard type name from markup to Android input type flags and sets them on a TextView.
 */
public class PKeyboardTypeAttribute implements IXMLSceneAttribute {

    /**
     * Combined class, variation and flag bits of the matched type; null means the view is not
     * changed.
     */
    private Integer inputType;

    /**
     * Each constant pairs a markup name with the input type bits it yields.
     */
    private enum Type {
        Url("url") {
            @Override
            protected int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            }
        },
        Number("number-pad") {
            @Override
            protected int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
            }
        },
        Phone("phone-pad") {
            @Override
            protected int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        },
        NamePhonePad("name-phone-pad") {
            @Override
            protected int getInputType() {
                // "name-phone-pad" has no bits of its own and reuses the phone class.
                return Type.Phone.getInputType();
            }
        },
        Email("email-address") {
            @Override
            protected int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            }
        },
        Decimal("decimal-pad") {
            @Override
            protected int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        },
        Ascii("ascii") {
            @Override
            protected int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        };

        private final String typeName;

        Type(String typeName) {
            this.typeName = typeName;
        }

        protected abstract int getInputType();
    }

    @Override
    public void setupValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // The first match wins, e.g. "Decimal-Pad" gives TYPE_CLASS_NUMBER |
            // TYPE_NUMBER_FLAG_DECIMAL.
            for (Type type : Type.values()) {
                if (type.typeName.equalsIgnoreCase(value)) {
                    inputType = type.getInputType();
                    return;
                }
            }
        }
        inputType = null;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (inputType != null && buildingResult != null && buildingResult.view instanceof TextView) {
            TextView textView = (TextView) buildingResult.view;
            // The class and variation are replaced, while earlier flags such as multi-line survive
            // when the class stays the same.
            int existing = textView.getInputType();
            // Example: a view with TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE set to "url" keeps
            // the multi-line flag and gains TYPE_TEXT_VARIATION_URI. Set to "number-pad", the
            // class differs, so every old flag is dropped and the result is TYPE_CLASS_NUMBER |
            // TYPE_NUMBER_FLAG_SIGNED.
            int flags = (existing & InputType.TYPE_MASK_CLASS) == (inputType & InputType.TYPE_MASK_CLASS)
                    ? existing & InputType.TYPE_MASK_FLAGS : 0;
            textView.setInputType(flags | inputType);
        }
    }
}
