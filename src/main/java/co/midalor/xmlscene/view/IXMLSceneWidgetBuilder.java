package co.midalor.xmlscene.view;

import android.view.View;

/**
 * A builder of a composite widget that keeps its own named tap listeners.
 */
public interface IXMLSceneWidgetBuilder<V extends View> extends IXMLSceneConcreteViewBuilder<V> {

    /**
     * Keyed by tap name, as in IOnTapListenerProvider.getListenerByName.
     */
    View.OnClickListener addOnTapListener(String name, View.OnClickListener listener);

    View.OnClickListener getOnTapListenerByName(String name);

    View.OnClickListener removeOnTapListener(String name);
}
