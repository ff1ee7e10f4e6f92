/*
 * Base class for custom widgets backed by their own scene context. Each instance creates that
 * context and an empty listener list, then calls the subclass init(). That method can load scene
 * XML into the widget, look up views by XML id and apply CSS through the protected helpers. Events
 * raised with fireEvent go to every registered listener in registration order.
 */
package co.midalor.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.midalor.sdk.RaveSceneContext;

import com.valrabex.cssengine.CSSEngine;

import java.util.ArrayList;
import java.util.List;

public abstract class RaveWidget extends FrameLayout {

    private RaveSceneContext sceneContext;
    private List<RaveWidgetEventListener> listeners;

    public RaveWidget(Context context) {
        super(context);

        // localInit must come before init() in every constructor so the scene context and listener
        // list exist when the subclass setup runs.
        localInit();
        init();
    }

    public RaveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        localInit();
        init();
    }

    public RaveWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        localInit();
        init();
    }

    private void localInit() {
        sceneContext = new RaveSceneContext(getContext());
        listeners = new ArrayList<RaveWidgetEventListener>();
    }

    protected abstract void init();

    public void addEventListener(RaveWidgetEventListener listener) {
        // Duplicates are not filtered, so a listener added twice receives each event twice.
        listeners.add(listener);
    }

    public void addOnTapListener(String idString, View.OnClickListener listener) {
        sceneContext.addOnTapListener(idString, listener);
    }

    protected void applyCSS(String className, ViewGroup view) {
        this.sceneContext.applyCSS(className, view);
    }

    protected void fireEvent(String eventType, String eventData) {
        for (RaveWidgetEventListener listener : this.listeners) {
            // A fresh event per listener means a listener that changes the event through its
            // setters does not change what the next listener sees.
            RaveWidgetEvent event = new RaveWidgetEvent(eventType, eventData);
            listener.onRaveWidgetEvent(event);
        }
    }

    protected View findViewByXMLId(String id) {
        View view = this.sceneContext.findViewByXMLId(id);

        return view;
    }

    protected CSSEngine getCSSEngine() {
        return this.sceneContext.getCSSEngine();
    }

    protected void loadSceneXML(String sceneName) {
        this.sceneContext.loadSceneXML(sceneName, this);
    }

    /**
     * Mutable pair of type and data strings; the fields are public as well as exposed through the
     * accessors.
     */
    static class RaveWidgetEvent {

        public RaveWidgetEvent(String eventType, String eventData) {
            this.eventType = eventType;
            this.eventData = eventData;
        }

        public String eventType;
        public String eventData;

        public String getEventData() {
            return eventData;
        }

        public String getEventType() {
            return eventType;
        }

        public void setEventData(String eventData) {
            this.eventData = eventData;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }
    }
}
