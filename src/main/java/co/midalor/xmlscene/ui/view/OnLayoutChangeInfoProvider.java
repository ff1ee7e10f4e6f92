package co.midalor.xmlscene.ui.view;

/**
 * A view that reports its layout changes to OnLayoutChangeListenerCompatible listeners.
 */
public interface OnLayoutChangeInfoProvider {

    /**
     * Works on any API level, unlike View.addOnLayoutChangeListener, which needs API 11.
     */
    void addOnLayoutChangeListener(OnLayoutChangeListenerCompatible listener);

    void removeOnLayoutChangeListener(OnLayoutChangeListenerCompatible listener);
}
