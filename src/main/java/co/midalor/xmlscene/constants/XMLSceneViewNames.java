package co.midalor.xmlscene.constants;

/**
 * Scene view names of plain Android views: the simple class names.
 */
public final class XMLSceneViewNames {

    /**
     * The values are the scene names themselves, equal to the simple class names.
     */
    public static final String ANDROID_VIEW = "View";
    public static final String ANDROID_SCROLL_VIEW = "ScrollView";
    public static final String ANDROID_HORIZONTAL_SCROLL_VIEW = "HorizontalScrollView";
    public static final String ANDROID_FRAME_LAYOUT = "FrameLayout";

    private XMLSceneViewNames() {
    }
}
