package co.midalor.xmlscene.view;

import android.widget.TextView;

/**
 * A view that wraps a TextView; text attributes are applied to that TextView.
 */
public interface ITextViewContainer {

    TextView getTextView();
}
