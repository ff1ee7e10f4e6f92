package co.midalor.sdk.ui;

/**
 * Told of the events a {@link RaveWidget} fires.
 */
public interface RaveWidgetEventListener {
	void onRaveWidgetEvent(RaveWidget.RaveWidgetEvent event);
}
