package co.midalor.xmlscene.ui.view;

import android.view.View;

/**
 * Layout change callback that does not depend on View.OnLayoutChangeListener (API 11).
 */
public interface OnLayoutChangeListenerCompatible {

    /**
     * Same parameters, in the same order, as View.OnLayoutChangeListener.onLayoutChange.
     */
    void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom);
}
