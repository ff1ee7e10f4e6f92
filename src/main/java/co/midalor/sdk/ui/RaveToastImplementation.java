/*
 * Shows a toast-style message through a widget built from a scene XML description. The scene
 * context and the widget are created lazily on first use and reused afterwards. Plain and welcome
 * toasts differ only in the flag passed to the widget.
 */
package co.midalor.sdk.ui;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.ui.xmlscene.builder.widget.WelcomeBackToastWidget;
import co.midalor.xmlscene.view.BuildingResult;

import com.valrabex.cssengine.CSSEngine;

public class RaveToastImplementation implements RaveToastDisplay {

    private RaveSceneContext sceneContext;
    private WelcomeBackToastWidget welcomeBackToastWidgetController;

    private void init(Context context, String message) {
        if (sceneContext == null)
            sceneContext = new RaveSceneContext(context);
        if (welcomeBackToastWidgetController == null) {
            // If no builder comes back, or it is not a WelcomeBackToastWidget, the controller
            // stays null and init runs again on the next toast.
            BuildingResult builderResult = sceneContext.loadSceneViewBuilder("WelcomeBackToastWidget.xml", null);
            if (builderResult != null) {
                if (builderResult.builder instanceof WelcomeBackToastWidget)
                    welcomeBackToastWidgetController = (WelcomeBackToastWidget) builderResult.builder;
            }
            // The stylesheet is loaded only when the scene actually produced a view.
            if (builderResult != null && builderResult.view != null) {
                CSSEngine cssEngine = sceneContext.getCSSEngine();
                cssEngine.loadFromAssetsContext(context, "WelcomeBackToastWidget.css");
            }
        }
    }

    private void showToast(Context context, String message, boolean isWelcome) {
        // Null or empty messages are ignored before any loading happens.
        if (!TextUtils.isEmpty(message)) {
            if (sceneContext == null || welcomeBackToastWidgetController == null) {
                init(context, message);
            }
            if (welcomeBackToastWidgetController != null) {
                // The CSS engine is handed to the widget before every show, not only right after
                // init.
                welcomeBackToastWidgetController.setCssEngine(sceneContext.getCSSEngine());
                welcomeBackToastWidgetController.setMessage(message, isWelcome);
                welcomeBackToastWidgetController.showWidget(context);
            }
        }
    }

    @Override
    public void showToast(Context context, String message) {
        showToast(context, message, false);
    }

    @Override
    public void showWelcomeUserToast(Context context, String message) {
        showToast(context, message, true);
    }
}
