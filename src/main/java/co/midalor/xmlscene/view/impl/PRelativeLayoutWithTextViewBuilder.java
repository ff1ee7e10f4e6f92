/*
 * Base for relative-style builders whose container comes with one built-in TextView, identified by
 * an id that subclasses supply. createNewView makes a container that also implements
 * ITextViewContainer, adds a wrap-content TextView tagged with that id, and lets the subclass
 * style it. The container finds the TextView lazily on the first getTextView call by looking the
 * id up in its own view tree. It makes the found view visible and caches it for later calls.
 */
package co.midalor.xmlscene.view.impl;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.midalor.xmlscene.ui.view.PRelativeLayoutCompatible;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.ITextViewContainer;

public abstract class PRelativeLayoutWithTextViewBuilder extends PRelativeLayoutBuilder {
	
	@Override
	protected PCustomLayout createNewView(Context context) {
		OnGetTextStrategy onGetTextStrategy = new OnGetTextStrategy(getTextViewId());
		
		// The SDK level alone chooses between the two inner container classes, and both receive
		// the same lookup strategy object.
		PCustomLayout layout = Build.VERSION.SDK_INT >= 11 ? new MyRelativeLayout(context, onGetTextStrategy)
				: new MyRelativeLayoutCompatible(context, onGetTextStrategy);
		
		TextView textView = new TextView(context);
		// The id set here is the same string the lookup strategy later searches for, so
		// getTextViewId must return the same value on every call.
		XMLSceneUtils.setIdToView(textView, getTextViewId());
		
		textView.setLayoutParams(new PCustomLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Subclass settings are applied before the NOPADDING check and before the view is added to
		// the layout.
		setupDefaultTextViewSettings(textView);
		
		if (XMLSceneUtils.textViewMode == XMLSceneUtils.TextViewMode.NOPADDING) {
			textView.setIncludeFontPadding(false);
		}
		
		layout.addView(textView);
		
		return layout;
	}
	
	protected abstract String getTextViewId();
	
	protected abstract void setupDefaultTextViewSettings(TextView textView);
	
	private static class MyRelativeLayout extends PCustomLayout implements ITextViewContainer {
		
		private final OnGetTextStrategy onGetTextStrategy;
		
		private TextView textView;
		
		public MyRelativeLayout(final Context context, final OnGetTextStrategy onGetTextStrategy) {
			super(context);
			this.onGetTextStrategy = onGetTextStrategy;
		}
		
		@Override
		public TextView getTextView() {
			// A null lookup result is not cached, so a later call searches the tree again.
			return textView != null ? textView : (textView = onGetTextStrategy.getTextView(this));
		}
		
	}
	
	private static class MyRelativeLayoutCompatible extends PRelativeLayoutCompatible implements ITextViewContainer {
		
		private final OnGetTextStrategy onGetTextStrategy;
		
		private TextView textView;
		
		public MyRelativeLayoutCompatible(final Context context, final OnGetTextStrategy onGetTextStrategy) {
			super(context);
			this.onGetTextStrategy = onGetTextStrategy;
		}
		
		@Override
		public TextView getTextView() {
			return textView != null ? textView : (textView = onGetTextStrategy.getTextView(this));
		}
		
	}
	
	private static class OnGetTextStrategy {
		
		private final String textViewTag;
		
		public OnGetTextStrategy(String textViewTag) {
			this.textViewTag = textViewTag;
		}
		
		@SuppressWarnings("unchecked")
		<T extends TextView> T getTextView(final View rootView) {
			T result = null;
			// A missing view, or one that is not a TextView, yields null and keeps its visibility.
			View textViewCandidate = XMLSceneUtils.findXMLViewById(rootView, textViewTag);
			
			if (textViewCandidate instanceof TextView) {
				textViewCandidate.setVisibility(View.VISIBLE);
				result = (T) textViewCandidate;
			}
			
			return result;
		}
	}
	
}
