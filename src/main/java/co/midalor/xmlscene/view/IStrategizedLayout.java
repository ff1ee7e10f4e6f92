package co.midalor.xmlscene.view;

import co.midalor.xmlscene.view.layout.IViewLayoutStrategy;

/**
 * A builder whose children are placed by a layout strategy (the "layout" attribute).
 */
public interface IStrategizedLayout {

    void setLayoutStrategy(IViewLayoutStrategy strategy);
}
