/*
 * Passes only the first click on to onProtectedClick and ignores later clicks until onResume
 * clears the flag; each instance registers itself with the scene context given to its constructor.
 */
package co.midalor.sdk.ui;

import android.view.View;

import co.midalor.sdk.RaveSceneContext;

public abstract class ProtectedClickListener implements View.OnClickListener {
    
    private boolean isStopped;
    
    public ProtectedClickListener(RaveSceneContext context) {
        context.addProtectedClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (!isStopped) {
            isStopped = true;
            onProtectedClick(v);
        }
    }

    public abstract void onProtectedClick(View v);
    
    public void onResume() {
        isStopped = false;
    }

}
