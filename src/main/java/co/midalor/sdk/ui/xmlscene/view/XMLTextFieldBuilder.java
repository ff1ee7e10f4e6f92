/*
 * Builds EditText views for XML scenes that send back-key releases to the nearest enclosing
 * SceneContextView. When such a view exists, the field clears its focus and that view handles the
 * key. Otherwise the default EditText handling applies. findSceneContextView searches upward from
 * the builder's parent view each time the back key is released.
 */
package co.midalor.sdk.ui.xmlscene.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import co.midalor.sdk.ui.SceneContextView;
import co.midalor.xmlscene.view.impl.PTextFieldBuilder;

public class XMLTextFieldBuilder extends PTextFieldBuilder {

    /**
     * Checks the parent view first, then walks the ViewParent chain until it finds a
     * SceneContextView. It returns null if none is found. The parent view must not be null.
     */
    private SceneContextView findSceneContextView() {

        View parentView = getParentView();

        SceneContextView sceneContextView = null;

        if (parentView instanceof SceneContextView) {
            sceneContextView = (SceneContextView) parentView;
        } else {
            ViewParent viewParent = parentView.getParent();
            while (viewParent != null) {
                if (viewParent instanceof SceneContextView) {
                    sceneContextView = (SceneContextView) viewParent;
                    break;
                }
                viewParent = viewParent.getParent();
            }
        }

        return sceneContextView;

    }

    @Override
    protected EditText createNewView(Context context) {

        EditText editText = new EditText(context) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {

                boolean result = false;

                // Only the back key is redirected, and every other key keeps the default EditText
                // behaviour.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    SceneContextView sceneContextView = findSceneContextView();

                    if (sceneContextView != null) {
                        // Focus is cleared before the scene handles the key, so the field no
                        // longer holds focus when the scene acts on it.
                        clearFocus();
                        sceneContextView.onKeyUp(keyCode, event);
                        result = true;
                    } else {
                        result = super.onKeyUp(keyCode, event);
                    }

                } else {
                    result = super.onKeyUp(keyCode, event);
                }

                return result;

            }
        };

        editText.clearFocus();

        return editText;

    }

}
