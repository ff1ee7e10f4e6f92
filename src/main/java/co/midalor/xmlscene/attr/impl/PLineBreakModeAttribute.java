/*
 * Maps a line break mode name to a TextView ellipsize setting and a single-line flag. setupValue
 * looks the name up case-insensitively among the markup names of LineBreakType and stores both
 * values. apply(BuildingResult) writes them to any built TextView. The wrap and clip modes use no
 * ellipsizing and allow several lines; the three truncation modes ellipsize at the start, middle
 * or end and force a single line.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PLineBreakModeAttribute implements IXMLSceneAttribute {

    /**
     * Truncation point passed to setEllipsize; null means no ellipsizing.
     */
    private TextUtils.TruncateAt lineBreakType;
    /**
     * Set only when a name matches; an unmatched value leaves it as it was, which is false on a
     * fresh instance.
     */
    private boolean isSingleLineNeeded;

    /**
     * Each constant carries its markup name, the truncation point it needs, and whether it needs
     * single-line mode.
     */
    private enum LineBreakType {
        WordWrap("word-wrap") {

            @Override
            protected TextUtils.TruncateAt getInputType() {
                return null;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return false;
            }
        },
        CharWrap("character-wrap") {

            @Override
            protected TextUtils.TruncateAt getInputType() {
                return null;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return false;
            }
        },
        Clip("clip") {

            @Override
            protected TextUtils.TruncateAt getInputType() {
                return null;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return false;
            }
        },
        HeadTruncation("head-truncation") {

            @Override
            protected TextUtils.TruncateAt getInputType() {
                return TextUtils.TruncateAt.START;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return true;
            }
        },
        MiddleTruncation("middle-truncation") {

            @Override
            protected TextUtils.TruncateAt getInputType() {
                return TextUtils.TruncateAt.MIDDLE;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return true;
            }
        },
        TailTruncation("tail-truncation") {

            @Override
            protected TextUtils.TruncateAt getInputType() {
                return TextUtils.TruncateAt.END;
            }

            @Override
            protected boolean isSingleLineNeeded() {
                return true;
            }
        };

        private final String typeName;

        LineBreakType(String typeName) {
            this.typeName = typeName;
        }

        /**
         * Returns the ellipsize position, e.g. END for "tail-truncation", or null for the wrap and
         * clip modes.
         */
        protected abstract TextUtils.TruncateAt getInputType();

        protected abstract boolean isSingleLineNeeded();
    }

    @Override
    public void setupValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            for (LineBreakType type : LineBreakType.values()) {
                // "Middle-Truncation" matches too, giving MIDDLE with single-line mode on.
                if (type.typeName.equalsIgnoreCase(value)) {
                    lineBreakType = type.getInputType();
                    isSingleLineNeeded = type.isSingleLineNeeded();
                    return;
                }
            }
        }
        lineBreakType = null;
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder rootBuilder, IXMLSceneConcreteViewBuilder builder) {
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder xmlSceneViewBuilder) {
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult != null && buildingResult.view instanceof TextView) {
            TextView textView = (TextView) buildingResult.view;
            // Both values are always written, so a wrap mode or an unmatched name clears any
            // ellipsizing the view had before.
            textView.setEllipsize(lineBreakType);
            textView.setSingleLine(isSingleLineNeeded);
        }
    }
}
