/*
 * Adds capitalization flags to a text view's input type, chosen by a keyword. setupValue matches
 * the keyword against the Type names, ignoring case, and stores that type's input type bits. apply
 * ORs those bits into the view's current input type, so existing flags are kept and none are
 * removed.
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

public class PAutocapitalizationTypeAttribute implements IXMLSceneAttribute {

	/**
	 * Bits to add, or null when the keyword was empty or unknown, in which case apply does
	 * nothing.
	 */
	private Integer capitalizationType;

	private static enum Type {
		/**
		 * None contributes the plain text class rather than a capitalization flag.
		 */
		None("none") {

			@Override
			protected int getCapitalizationType() {
				return InputType.TYPE_CLASS_TEXT;
			}
		},
		Words("words") {

			@Override
			protected int getCapitalizationType() {
				return InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			}
		},
		Sentences("sentences") {

			@Override
			protected int getCapitalizationType() {
				return InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			}
		},
		All("all") {

			@Override
			protected int getCapitalizationType() {
				return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			}
		};

		private final String typeName;

		private Type(String name) {
			typeName = name;
		}

		// bit mask
		protected abstract int getCapitalizationType();
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder viewBuilder) {
		// do nothing in this case
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		if (capitalizationType == null || buildingResult == null || !(buildingResult.view instanceof TextView)) {
			return;
		}
		TextView textView = (TextView) buildingResult.view;
		textView.setInputType(textView.getInputType() | capitalizationType.intValue());
	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder concreteViewBuilder, IXMLSceneConcreteViewBuilder parentViewBuilder) {
		// do nothing in this case
	}

	@Override
	public void setupValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			Type[] availabletypes = Type.values();
			for (Type nextType : availabletypes) {
				// The first name that matches wins, ignoring case; e.g. "WORDS" selects
				// TYPE_TEXT_FLAG_CAP_WORDS.
				if (nextType.typeName.equalsIgnoreCase(value)) {
					capitalizationType = nextType.getCapitalizationType();
					return;
				}
			}
		}
		capitalizationType = null;
	}

}
