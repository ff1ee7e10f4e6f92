/*
 * Sets a View's background from a resource ID through ViewBackgroundSetter; in Android, ID 0
 * removes the background.
 */
package co.midalor.sdk.ui.util;

import android.view.View;

public class ViewBackgroundResourceSetter implements ViewBackgroundSetter {
    private int resId;

    public ViewBackgroundResourceSetter(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public void setBackground(View view) {
        view.setBackgroundResource(resId);
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
