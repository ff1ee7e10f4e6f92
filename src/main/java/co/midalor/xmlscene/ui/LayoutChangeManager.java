package co.midalor.xmlscene.ui;

import android.view.View;

import co.midalor.xmlscene.ui.view.OnLayoutChangeListenerCompatible;

import java.util.ArrayList;

/**
 * Keeps layout change listeners of a view and notifies them on layout;
 * */
public class LayoutChangeManager {
	
	/**
	 * Holds the listener list apart from the manager so it is only allocated once a listener is
	 * added.
	 */
	private static class ListenerInfoCompatible {
        private ArrayList<OnLayoutChangeListenerCompatible> mOnLayoutChangeListeners;
	}

    ListenerInfoCompatible  mListenerInfo;
    
    private int oldL;
    private int oldT;
    private int oldR;
    private int oldB;
    /**
     * Gets the ListenerInfoCompatible object for this view, lazy-creating it if necessary.
     */
    private ListenerInfoCompatible getListenerCompatibleInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }
        mListenerInfo = new ListenerInfoCompatible();
        return mListenerInfo;
    }

    /*
    * Whenever a change occurs, this method is called to notify the listeners.
	* */
    public void onLayout(View container, boolean changed, int l, int t, int r, int b) {
        ListenerInfoCompatible li = mListenerInfo;
        if (li != null && li.mOnLayoutChangeListeners != null) {
            // Iterate over a copy so a listener may add or remove listeners during the callback
            // without breaking this loop.
            ArrayList<OnLayoutChangeListenerCompatible> listenersCopy =
                (ArrayList<OnLayoutChangeListenerCompatible>)li.mOnLayoutChangeListeners.clone();
            int numListeners = listenersCopy.size();
            for (int i = 0; i < numListeners; ++i) {
                listenersCopy.get(i).onLayoutChange(container, l, t, r, b, oldL, oldT, oldR, oldB);
            }
        }

        // Saved after notifying, so the next call reports these as the old bounds.
        oldL = container.getLeft();
        oldT = container.getTop();
        oldB = container.getBottom();
        oldR = container.getRight();
    }

    /*
	 * Add a listener that will be called when the bounds of the view change due to layout processing.
	 * */
    public void addOnlayoutChangeListener(OnLayoutChangeListenerCompatible listener) {
        // Null listeners are dropped, and a listener already present is not added twice.
        if (listener != null) {
            ListenerInfoCompatible li = getListenerCompatibleInfo();
            if (li.mOnLayoutChangeListeners == null) {
                li.mOnLayoutChangeListeners = new ArrayList<OnLayoutChangeListenerCompatible>();
            }
            if (!li.mOnLayoutChangeListeners.contains(listener)) {
                li.mOnLayoutChangeListeners.add(listener);
            }
        }
    }

    /**
     * Remove a listener for layout changes.
     */
    public void removeOnLayoutChangeListener(OnLayoutChangeListenerCompatible listener) {
        ListenerInfoCompatible li = mListenerInfo;
        if (li == null || li.mOnLayoutChangeListeners == null) {
            return;
        }
        // Removing a listener that was never added does nothing.
        li.mOnLayoutChangeListeners.remove(listener);
    }

}
