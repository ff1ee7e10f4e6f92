/*
 * Stores a target scene name, given at construction, for use as a view click listener; the class
 * is marked deprecated.
 */
package co.midalor.sdk.ui;

import android.view.View;

@Deprecated
public class SceneTransitionOnClickListener implements View.OnClickListener {

    private final String targetSceneName;

    public SceneTransitionOnClickListener(String targetSceneName) {
        this.targetSceneName = targetSceneName;
    }

    @Override
    public void onClick(View view) {
        if (this.targetSceneName == null) {
        }
    }
}
