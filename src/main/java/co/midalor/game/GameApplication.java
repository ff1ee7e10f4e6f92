package co.midalor.game;

import co.midalor.sdk.RaveUiApplication;

/**
 * The app's Application: RaveUiApplication registers the SDK's scene builders and attributes and
 * the CSS assets context when the process starts.
 */
public class GameApplication extends RaveUiApplication {
}
