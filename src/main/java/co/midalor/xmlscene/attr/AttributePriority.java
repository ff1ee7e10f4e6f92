package co.midalor.xmlscene.attr;

/**
 * Declared from lowest to highest: builders apply attributes in reverse of this order, so Urgent
 * runs first and Low last.
 */
public enum AttributePriority {
    /**
     * Reordering these constants changes the apply order of every prioritized attribute.
     */
    Low,
    Medium,
    High,
    Urgent
}
