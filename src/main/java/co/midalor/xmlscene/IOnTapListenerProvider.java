package co.midalor.xmlscene;

import android.view.View;

import java.io.Serializable;

/**
 * Gives the click listener for a tap name used by an "onTap" attribute, or null.
 */
public interface IOnTapListenerProvider extends Serializable {

    /**
     * Being Serializable, implementations should hold only serializable or transient fields.
     */
    View.OnClickListener getListenerByName(String name);
}
