/*
 * Resolves files, fonts, images, strings and scenes by first asking an optional external
 * IAssetsContext. When that context is absent or answers null, it falls back to the application's
 * own assets and resources. Scenes have no fallback and come only from the external context.
 * Images are read through getFile, so an external file source also feeds the default image
 * decoding.
 */
package co.midalor.xmlscene.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.XMLSceneLog;

import com.valrabex.pegasusandroidportlibrary.BuildConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DefaultAssetsContext implements IAssetsContext {

    /**
     * Null until setExternalAssetsContext is called, and it can be replaced or cleared at any
     * time; every lookup reads it afresh.
     */
    private IAssetsContext externalAssetsContext;

    private static final String TAG = "DefaultAssetsContext";

    public DefaultAssetsContext() {
        super();
    }

    /**
     * Opens the name from the APK assets and returns null when the file is missing or unreadable,
     * logging a warning only in debug builds. The caller owns the returned stream and must close
     * it.
     */
    protected static InputStream getDefaultFile(final Context context, final String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (FileNotFoundException e) {
            if (BuildConfig.DEBUG) {
                XMLSceneLog.w(TAG, "File Not Found " + e.getMessage());
            }
        } catch (IOException e) {
            if (BuildConfig.DEBUG) {
                XMLSceneLog.w(TAG, "IOException " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Any runtime failure while loading the asset font, such as a missing file, is swallowed. The
     * requested style is then applied to the default family instead, so a style still reaches the
     * result either way.
     */
    private static Typeface getDefaultFont(final Context context,final String fontName, final int style) {
        Typeface baseTypeface = null;
        try {
            baseTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
        } catch (RuntimeException e) {}
        return baseTypeface == null ? Typeface.create((Typeface) null, style) : Typeface.create(baseTypeface, style);
    }

    /**
     * Returns null when no string resource with that name exists in the app package or in the
     * system package; the name must be non-null because toString is called on it.
     */
    private static CharSequence getDefaultString(final Context context, final CharSequence name) {
        CharSequence result;
        final Resources resources = context.getResources();
        final int id = getStringResourceIdentifier(name, resources, context);
        if (0 != id) {
            result = resources.getString(id);
        } else {
            result = null;
        }
        return result;

    }

    /**
     * Searches the app package first and only then the platform "android" package, so an app
     * string shadows a system string of the same name; 0 means neither has it.
     */
    private static int getStringResourceIdentifier(final CharSequence name,
            final Resources resources, final Context context) {
        int result;
        result = resources.getIdentifier(name.toString(), "string", context.getPackageName());
        if (0 == result) {
            final Resources system = Resources.getSystem();
            if (null != system) {
                result = system.getIdentifier(name.toString(), "string", "android");
            }
        }
        return result;
    }

    /**
     * Bytes come through getFile, so the external context can supply them. The stream is closed in
     * finally even when decoding throws, and close failures are ignored.
     */
    protected Bitmap getDefaultImage(final Context context, final String fileName) {
        final InputStream stream = getFile(context, fileName);
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {}
            }
        }
    }

    @Override
    public InputStream getFile(final Context context, final String fileName) {
        InputStream result = null;
        if (null != externalAssetsContext) {
            result = externalAssetsContext.getFile(context, fileName);
        }
        if (null == result) {
            result = getDefaultFile(context, fileName);
        }
        return result;
    }

    /**
     * Retrieves a font from the external assets context, or else from the application assets, with the given style
     * @return TypeFace object
     */
    @Override
    public Typeface getFont(final Context context, final String fontType, final int style) {
        Typeface result = null;
        if (null != externalAssetsContext) {
            result = externalAssetsContext.getFont(context, fontType, style);
        }
        // The fallback is also reached when an external context exists but returned null for this
        // font and style.
        if (null == result) {
            result = getDefaultFont(context, fontType, style);
        }
        return result;
    }

    @Override
    public Bitmap getImage(final Context context, final String name) {
        Bitmap result = null;
        if (null != externalAssetsContext) {
            result = externalAssetsContext.getImage(context, name);
        }
        if (null == result) {
            result = getDefaultImage(context, name);
        }
        return result;
    }

    @Override
    public CharSequence getString(final Context context, final CharSequence name) {
        CharSequence result = null;
        if (null != externalAssetsContext) {
            result = externalAssetsContext.getString(context, name);
        }
        if (null == result) {
            result = getDefaultString(context, name);
        }
        return result;
    }

    @Override
    public XMLSceneViewBuilder getXmlScene(final Context context, final String sceneId) {
        XMLSceneViewBuilder result = null;
        if (null != externalAssetsContext) {
            result = externalAssetsContext.getXmlScene(context, sceneId);
        }
        return result;
    }

    /**
     * Passing null removes the external source, leaving only the built-in asset and resource
     * lookups.
     */
    public void setExternalAssetsContext(final IAssetsContext externalAssetsContext) {
        this.externalAssetsContext = externalAssetsContext;
    }
}
