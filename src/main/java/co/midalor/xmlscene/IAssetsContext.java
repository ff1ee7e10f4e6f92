package co.midalor.xmlscene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.io.InputStream;

/**
 * Where a scene finds its files, fonts, images, strings and included scenes. Each method returns
 * null when it has nothing for the name.
 */
public interface IAssetsContext {

    InputStream getFile(Context context, String fileName);

    Typeface getFont(Context context, String fontName, int style);

    Bitmap getImage(Context context, String name);

    CharSequence getString(Context context, CharSequence name);

    /**
     * Gives the builder of an included scene by its id, not an already built view.
     */
    XMLSceneViewBuilder getXmlScene(Context context, String sceneId);
}
