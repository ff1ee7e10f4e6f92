/*
 * Supplies a root ViewGroup together with matching layout parameters.
 */
package co.midalor.sdk;

import android.view.ViewGroup;

public interface RootViewSource {
    public ViewGroup.LayoutParams getLayoutParams();

    public ViewGroup getRootView();
}
