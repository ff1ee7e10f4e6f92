/*
 * Resolves named resources (images, XML scenes, CSS, fonts, string tables and plain files) for
 * Android by building ordered candidate paths from locale, device class, orientation and image
 * scale, then probing an unzipped skin folder before the app's bundled assets. One shared instance
 * holds caches of candidate folders keyed by sub-path and of file-name suffixes keyed by
 * extension. The public getters call updateConfig first, which clears these caches and the
 * providers' caches whenever locale or orientation changes, so the lists are rebuilt for the new
 * configuration. The image, scene and CSS providers are constructed with this object. Strings are
 * merged from every matching strings.json so that more specific files override less specific ones.
 */
package co.midalor.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import co.midalor.sdk.ui.assets.RaveCssProvider;
import co.midalor.sdk.ui.assets.RaveImageProvider;
import co.midalor.sdk.ui.assets.RaveXmlSceneProvider;
import co.midalor.sdk.util.Files;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import com.valrabex.cssengine.CSSAssetsContext;
import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.style.Qualifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the XML scene and the CSS engine asset interfaces, so one resolver serves both
 * engines.
 */
public class RaveAssetsContext implements IAssetsContext, CSSAssetsContext {

    private static final String TAG = "RaveAssetsContext";

    /**
     * Compared with the shorter physical side of the display: below 3 inches the Phone folders are
     * used, otherwise the Pad folders.
     */
    private static final float MIN_DISPLAY_HEIGHT_INCHES_FOR_TABLET_UI = 3f;

    private static final String phonePath = "Phone" + File.separator;
    private static final String tabletPath = "Pad" + File.separator;
    private static final String FONTS_DIR = "Fonts/";
    private static final String fontsPath = "Fonts" + File.separator;

    private static final String LOCALE_COUNTRY_CODE_SEPARATOR = "_";
    private static final int IMAGE_SCALE_MAX_VALUE = 2;
    private static final String IMAGE_SCALE_PATTERN = "@%dx";

    /**
     * Joined with the orientation word to give "_landscape" or "_portrait" before the scale
     * suffix.
     */
    private static final String orientationIndentificatorDelimiter = "_";
    private static final String landscape = "landscape";
    private static final String portrait = "portrait";
    private static final String pngExtension = ".png";
    private static final String ninePngExtension = ".9.png";
    private static final String xmlExtension = ".xml";
    private static final String cssExtension = ".css";
    private static final String jsonExtension = ".json";
    private static final String ttfExtension = ".ttf";
    private static final String stringsFileName = "strings.json";
    /**
     * Every candidate path starts under this folder, relative to either the assets root or the
     * skin folder.
     */
    private static final String ASSETS_ROOT_FOLDER = "resources" + File.separator;
    /**
     * Least specific folder, tried after the language and country folders.
     */
    private static final String ASSETS_DEFAULT_FOLDER = ASSETS_ROOT_FOLDER + "default" + File.separator;
	// Do synchronized block only in getInstance() method and do it as optimally as possible
    private static final Object syncObject = new Object();
    private static RaveAssetsContext instance;

    /**
     * getFileExtension checks these in list order before falling back to a generic extension
     * parser.
     */
    private static final List<String> supportedExtensions = Arrays.asList(pngExtension, ninePngExtension, xmlExtension, cssExtension, jsonExtension, ttfExtension);

    /**
     * Static and built once from the first Context's density; resetCachedResources does not clear
     * it.
     */
    private static ArrayList<ScaleInfo> possibleScaleList;

    /**
     * Suffix lists contain the orientation, so they are cleared whenever orientation changes.
     */
    private final HashMap<String, ArrayList<SuffixInfo>> possibleFileSuffixListByExtensionHash = new HashMap<String, ArrayList<SuffixInfo>>(supportedExtensions.size());
    /**
     * -1 matches no Configuration orientation value, so the first updateConfig call always sees a
     * change.
     */
    private int orientation = -1;

    private Locale locale;

    private final RaveImageProvider mImageProvider = new RaveImageProvider(this);
    private final RaveXmlSceneProvider mXmlSceneProvider = new RaveXmlSceneProvider(this);
    private final RaveCssProvider mCssProvider = new RaveCssProvider(this);

    /**
     * Skin directory with a trailing separator; null means only bundled assets are searched.
     */
    private String unzippedSkinFolderPath;
    /**
     * Candidate folders keyed by sub-path, built for the current locale and device class.
     */
    private HashMap<String, ArrayList<String>> possiblePathLists = new HashMap<String, ArrayList<String>>();
    /**
     * Merged string table; null until the first getString after a reset.
     */
    private HashMap<CharSequence, String> stringsMap;

    private RaveAssetsContext() {

    }

    /**
     * Checks twice so the lock is taken only while no instance exists yet.
     */
    public static RaveAssetsContext getInstance() {
        if (null == instance) {
            synchronized (syncObject) {
                if (null == instance) {
                    instance = new RaveAssetsContext();
                }
            }
        }
        return instance;
    }

    private ArrayList<SuffixInfo> getPossibleFileSuffixList(Context context, String fileExtension) {

        ArrayList<SuffixInfo> possibleList = possibleFileSuffixListByExtensionHash.get(fileExtension);

        if (null == possibleList) {
            possibleList = new ArrayList<SuffixInfo>();

            String orientationStr = getOrientationStr(orientation);

            List<ScaleInfo> currentPossibleScaleList = getPossibleScaleList(context, fileExtension);

            // Only non-image extensions reach here with an empty list; it is a fresh list, so
            // adding does not touch the static cache.
            if (currentPossibleScaleList.size() == 0) {
                currentPossibleScaleList.add(createScale(1));
            }

            addSuffix(possibleList, currentPossibleScaleList, orientationStr);
            addSuffix(possibleList, currentPossibleScaleList, "");

            possibleFileSuffixListByExtensionHash.put(fileExtension, possibleList);
        }

        return possibleList;
    }

    /**
     * Carries each scale's density into the suffix so loadImage can later rescale by it.
     */
    private static void addSuffix(List<SuffixInfo> list, List<ScaleInfo> scales, String suffix) {
        for (ScaleInfo scale : scales) {
            list.add(new SuffixInfo(scale.density, suffix + scale.value));
        }
    }

    /**
     * A null sub-path is treated as "" so both share one cache entry. The locale must already have
     * been set by updateConfig, because the path builder reads it.
     */
    private ArrayList<String> getPossiblePathList(Context context, String subPath) {

        if (null == subPath) {
            subPath = "";
        }

        ArrayList<String> possibleList = possiblePathLists.get(subPath);

        if (null == possibleList) {
            possibleList = createNewPossiblePathList(context, locale, subPath);
            possiblePathLists.put(subPath, possibleList);
        }

        return possibleList;
    }

    /**
     * Returns six folders from most to least specific. Example: locale fr_CA on a phone with
     * sub-path "Fonts/" gives resources/fr_ca/Phone/Fonts/, resources/fr_ca/Fonts/,
     * resources/fr/Phone/Fonts/, resources/fr/Fonts/, resources/default/Phone/Fonts/,
     * resources/default/Fonts/.
     */
    private static ArrayList<String> createNewPossiblePathList(Context context, Locale locale, String subPath) {
        ArrayList<String> retVal;

        if (null == subPath) {
            subPath = "";
        }

        String devicePath = getDevicePath(context);

        final String localePath = ASSETS_ROOT_FOLDER + locale.getLanguage().toLowerCase() + File.separator;
        final String localeCountryPath = ASSETS_ROOT_FOLDER + locale.getLanguage().toLowerCase() + LOCALE_COUNTRY_CODE_SEPARATOR
                + locale.getCountry().toLowerCase() + File.separator;

        retVal = new ArrayList<String>();

        retVal.add(localeCountryPath + devicePath + subPath);
        retVal.add(localeCountryPath + subPath);
        retVal.add(localePath + devicePath + subPath);
        retVal.add(localePath + subPath);
        retVal.add(ASSETS_DEFAULT_FOLDER + devicePath + subPath);
        retVal.add(ASSETS_DEFAULT_FOLDER + subPath);

        return retVal;
    }

    /**
     * Physical inches come from pixels divided by dots per inch. Example: 720×1280 at 320 dpi
     * gives 2.25 by 4 inches; 2.25 is below 3, so the result is Phone. As a side effect it sets
     * the static reference heights of both engines, which only happens when a path list is
     * rebuilt.
     */
    private static String getDevicePath(Context context) {
        String devicePath;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float widthInches = dm.widthPixels / dm.xdpi;
        float heightInches = dm.heightPixels / dm.ydpi;
        float minDisplaySideInches = Math.min(widthInches, heightInches);

        if (minDisplaySideInches < MIN_DISPLAY_HEIGHT_INCHES_FOR_TABLET_UI) {
            devicePath = phonePath;
            XMLSceneUtils.fixedScaleHeight = 320;
            XMLSceneUtils.textScaleHeight = 1;
            CSSEngine.fixedScaleHeight = 320;
            CSSEngine.textScaleHeight = 1;
        } else {
            devicePath = tabletPath;
            XMLSceneUtils.fixedScaleHeight = 768;
            XMLSceneUtils.textScaleHeight = 0.98f; // decreased value for ~ 2%
            CSSEngine.fixedScaleHeight = 768;
            CSSEngine.textScaleHeight = 0.98f; // decreased value for ~ 2%
        }
        return devicePath;
    }

    /**
     * Scales below 2 get an empty suffix, so 1x files keep their plain name.
     */
    private static ScaleInfo createScale(int scale) {
        String prefix = "";

        if (scale < 2) {
            prefix = "";
        } else {
            prefix = String.format(IMAGE_SCALE_PATTERN, scale);
        }

        return new ScaleInfo(scale, prefix);
    }

    /**
     * Only PNG and nine-patch files vary by scale; others get an empty list here.
     */
    private static List<ScaleInfo> getPossibleScaleList(Context context, String fileExt) {
        if (isImage(fileExt)) {
            return getPossibleScaleList(context);
        } else {
            return new ArrayList<ScaleInfo>();
        }
    }

    private static ArrayList<ScaleInfo> getPossibleScaleList(Context context) {

        if (null != possibleScaleList) { return possibleScaleList; }

        final float currentDensity = getDeviceDensity(context);
        int intDensity = Float.valueOf(currentDensity).intValue();

        if (intDensity < 1) {
            intDensity = 1;
        }

        if (intDensity > IMAGE_SCALE_MAX_VALUE) {
            intDensity = IMAGE_SCALE_MAX_VALUE;
        }

        possibleScaleList = new ArrayList<ScaleInfo>();

        for (int i = intDensity; i <= IMAGE_SCALE_MAX_VALUE; ++i) {
            possibleScaleList.add(createScale(i));
        }

        for (int i = intDensity - 1; i > 0; --i) {
            possibleScaleList.add(createScale(i));
        }

        return possibleScaleList;
    }

    private static float getDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private static boolean isImage(String fileExt) {
        return pngExtension.equals(fileExt) || ninePngExtension.equals(fileExt);
    }

    /**
     * Returns the cross product of folders and suffixes, folder-major, so every suffix is tried in
     * the most specific folder before moving on. Returns null for an empty name.
     */
    private ArrayList<FileInfo> getPossibleFiles(Context context, String fileName, String subPath) {

        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        String fileExt = getFileExtension(fileName);

        if (!TextUtils.isEmpty(fileName)) {
            // Strips the detected extension so the suffix goes before it, e.g. "icon.png" becomes
            // "icon" + "@2x" + ".png".
            fileName = fileName.substring(0, fileName.length() - fileExt.length());
        }

        ArrayList<String> possiblePaths = getPossiblePathList(context, subPath);
        ArrayList<SuffixInfo> possibleSuffixList = getPossibleFileSuffixList(context, fileExt);

        ArrayList<FileInfo> retval = new ArrayList<FileInfo>(possiblePaths.size() * possibleSuffixList.size());

        for (String path : possiblePaths) {
            String tempPath = new StringBuilder(path.length() + fileName.length()).append(path).append(fileName).toString();
            for (SuffixInfo suffix : possibleSuffixList) {
                retval.add(new FileInfo(suffix.density, new StringBuilder(tempPath).append(suffix.value).append(fileExt).toString()));
            }
        }

        return retval;
    }

    /**
     * When no extension is found the result is "", so nothing is stripped and none is re-added.
     */
    private static String getFileExtension(String fileName) {
        for (String extension : supportedExtensions) {
            if (fileName.endsWith(extension)) {
                return extension;
            }
        }

        String fileExtension = Files.getFileExtension(fileName);

        return TextUtils.isEmpty(fileExtension) ? "" : ("." + fileExtension);
    }

    /**
     * Opens and immediately closes each candidate in the AssetManager; the first that opens is
     * returned as an asset-relative path. The extension argument is appended after the suffix, so
     * getFont can pass a bare font name.
     */
    private String findResourceInAssets(Context context, String fileName, String extension, String path) {
        List<FileInfo> fileInfos = getPossibleFiles(context, fileName, path);
        for (FileInfo fileInfo : fileInfos) {
            try {
                InputStream is = context.getAssets().open(fileInfo.value + extension);
                is.close();
                return fileInfo.value + extension;
            } catch (FileNotFoundException e) {
                // Do nothing
            } catch (IOException e) {
                // Do nothing
            }
        }
        return null;
    }

    /**
     * Same search against the skin folder, returning an absolute path; null when no skin folder is
     * known or nothing exists.
     */
    private String findResourceInSkin(Context context, String fileName, String extension, String path) {
        List<FileInfo> fileInfos = getPossibleFiles(context, fileName, path);
        if (hasSkinFolderPath()) {
            for (FileInfo fileInfo : fileInfos) {
                File file = new File(unzippedSkinFolderPath + fileInfo.value + extension);
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the asset is missing or cannot be opened; an opened stream must be closed
     * by the caller.
     */
    private static InputStream getFileFromAssets(Context context, String filePath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(filePath);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {

        }
        return is;
    }

    /**
     * Returns null when the file is absent; callers check hasSkinFolderPath first, because the
     * path is joined onto the skin folder.
     */
    private InputStream getFileFromUnzippedFolder(Context context, String filePath) {
        InputStream inputStream = null;
        File file = new File(unzippedSkinFolderPath + filePath);
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                RaveLog.e(TAG, "File Not Found in downloaded bundle" + e.getMessage());
            }
        }
        return inputStream;
    }

    /**
     * Searches with no sub-path, so names may carry their own folder part.
     */
    private FileLoadingResult getFileInputStream(Context context, String fileName) {
        ArrayList<FileInfo> fileInfos = getPossibleFiles(context, fileName, null);
        return loadFile(context, fileInfos);
    }

    /**
     * Skin files take precedence; bundled assets are used only when no skin candidate opens.
     */
    private FileLoadingResult loadFile(Context context, ArrayList<FileInfo> fileInfos) {
        if (hasSkinFolderPath()) {
            FileLoadingResult result = loadFile(context, fileInfos, false);
            if (result != null) {
                return result;
            }
        }

        return loadFile(context, fileInfos, true);
    }

    private boolean hasSkinFolderPath() {
        return (unzippedSkinFolderPath != null);
    }

    /**
     * The first candidate that opens wins; the stream passes to the caller, and the candidate's
     * density is kept so images can be rescaled.
     */
    private FileLoadingResult loadFile(Context context, ArrayList<FileInfo> fileInfos, boolean isFromAssets) {

        FileLoadingResult result = null;

        if (null != fileInfos) {
            for (FileInfo fileInfo : fileInfos) {

                InputStream stream;

                if (isFromAssets) {
                    stream = getFileFromAssets(context, fileInfo.value);
                } else {
                    stream = getFileFromUnzippedFolder(context, fileInfo.value);
                }

                if (null != stream) {
                    result = new FileLoadingResult(stream, fileInfo.value, fileInfo.density, isFromAssets);

                    break;
                }
            }
        }

        return result;
    }

    @Override
    public Typeface getFont(Context context, String fontName, int fontStyle) {
        Typeface typeface = null;

        if (context == null || TextUtils.isEmpty(fontName)) {
            return typeface;
        } else {
            char[] stringArray = fontName.toCharArray();

            for (int i = 0; i < stringArray.length; i++) {
                if (i == 0 || stringArray[i - 1] == ' ' || stringArray[i - 1] == '-') {
                    char c = Character.toUpperCase(stringArray[i]);
                    stringArray[i] = c;
                }
            }

            fontName = new String(stringArray);

            try {
                String resourceInSkin = findResourceInSkin(context, fontName, ttfExtension, FONTS_DIR);
                if (resourceInSkin != null) {
                    typeface = Typeface.createFromFile(resourceInSkin);
                }
                if (typeface == null) {
                    String resourceInAssets = findResourceInAssets(context, fontName, ttfExtension, FONTS_DIR);
                    if (resourceInAssets != null) {
                        typeface = Typeface.createFromAsset(context.getAssets(), resourceInAssets);
                    }
                }
            } catch (RuntimeException runtimeException) {
                //Do nothing.
            }

            if (typeface == null) {
                typeface = Typeface.create((Typeface) null, fontStyle);
            } else {
                typeface = Typeface.create(typeface, fontStyle);
            }
            return typeface;
        }
    }

    @Override
    public InputStream getFile(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return null;
        } else {
            // Runs first so that the candidate lists match the current locale and orientation.
            updateConfig(context);

            FileLoadingResult fileLoadingResult = getFileInputStream(context, filePath);

            return (fileLoadingResult != null) ? fileLoadingResult.inputStream : null;
        }
    }

    @Override
    public Bitmap getImage(Context context, String imageId) {

        if (context == null || TextUtils.isEmpty(imageId)) {
            return null;
        } else {
            updateConfig(context);

            return mImageProvider.getImage(context, imageId);
        }
    }

    /**
     * Clears the per-configuration caches and the three providers' caches; the static scale list
     * and the skin folder path are kept.
     */
    public void resetCachedResources() {
        if (stringsMap != null) {
            stringsMap.clear();
            stringsMap = null;
        }

        possiblePathLists.clear();
        mImageProvider.reset();
        mXmlSceneProvider.reset();
        mCssProvider.reset();

        possibleFileSuffixListByExtensionHash.clear();
    }

    @Override
    public XMLSceneViewBuilder getXmlScene(Context context, String sceneName) {
        if (context == null || TextUtils.isEmpty(sceneName)) {
            return null;
        } else {
            updateConfig(context);
            return mXmlSceneProvider.getXmlScene(context, sceneName);
        }
    }

    @Override
    public Collection<Qualifier> getCss(Context context, String assetName) {

        if ((null == context) || TextUtils.isEmpty(assetName)) {
            return null;
        }

        updateConfig(context);
        return mCssProvider.getCss(context, assetName);
    }

    @Override
    public CharSequence getString(Context context, CharSequence name) {

        if ((null == context) || TextUtils.isEmpty(name)) {
            return name;
        }
        updateConfig(context);
        if (stringsMap == null) {
            // Loads lazily, so the table is rebuilt only after a reset clears it.
            loadStringsMap(context);
        }
        String result = stringsMap.get(name);
        return result != null ? result : name;
    }

    /**
     * Compares locale and orientation with the cached ones; on any change it resets every cache
     * before storing the new values, so no lists built for the old configuration survive. The
     * first call always resets because locale starts null.
     */
    private void updateConfig(Context context) {

        if (null != context) {
            Configuration config = context.getResources().getConfiguration();

            int newOrientation = config.orientation;
            Locale newLocale = config.locale;

            if ((null == locale) || !locale.equals(newLocale) || (this.orientation != newOrientation)) {
                resetCachedResources();

                locale = newLocale;
                orientation = newOrientation;

                initUnzippedSkinFolderPath(context);
            }
        }
    }

    /**
     * Only runs while the path is still null, so once a skin directory is found it is kept for the
     * life of the instance.
     */
    private void initUnzippedSkinFolderPath(Context context) {
        if (unzippedSkinFolderPath == null) {
            String skinDefaultDirectoryPath = Constants.getSkinDefaultDirectoryPath(context);
            if (skinDefaultDirectoryPath != null) {
                unzippedSkinFolderPath = skinDefaultDirectoryPath + File.separator;
            }
        }
    }

    /**
     * Candidates run from most to least specific, so iterating backwards puts the most specific
     * files last and their values overwrite earlier ones. All asset files are merged before any
     * skin file, so skin strings override asset strings. Example: a key in both
     * resources/default/strings.json and resources/fr/strings.json takes the fr value.
     */
    private void loadStringsMap(Context appContext) {
        stringsMap = new HashMap<CharSequence, String>();
        ArrayList<FileInfo> jsonInfo = getPossibleFiles(appContext, stringsFileName, null);
        InputStream stringsJSONStream = null;
        //Read from assets starting from less specific
        for (int i = jsonInfo.size() - 1; i >= 0; i--) {
            stringsJSONStream = getFileFromAssets(appContext, jsonInfo.get(i).value);
            if (stringsJSONStream != null) {
                parseStringsJSON(readStreamToString(stringsJSONStream));
            }
        }
        //Read from unzipped folder starting from less specific
        for (int i = jsonInfo.size() - 1; i >= 0; i--) {
            stringsJSONStream = null;
            if (hasSkinFolderPath()) {
                stringsJSONStream = getFileFromUnzippedFolder(appContext, jsonInfo.get(i).value);
            }
            if (stringsJSONStream != null) {
                parseStringsJSON(readStreamToString(stringsJSONStream));
            }
        }
    }

    /**
     * Only string values are kept; other value types are skipped. Malformed JSON is logged and
     * that file adds nothing.
     */
    private void parseStringsJSON(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                if (key instanceof String) {
                    Object value = jsonObject.get((String) key);
                    if (value instanceof String) {
                        stringsMap.put((String) key, (String) value);
                    }
                }
            }
        } catch (JSONException e) {
            RaveLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Joins the lines without their line breaks; a read error is logged and the text read so far
     * is returned.
     */
    private static String readStreamToString(InputStream is) {
        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            RaveLog.e(TAG, e.getMessage(), e);
        }

        return stringBuilder.toString();
    }

    /**
     * Any value other than landscape, including the initial -1, maps to "_portrait".
     */
    private static String getOrientationStr(int orientationIndicator) {
        String orientationStr;
        if (orientationIndicator == Configuration.ORIENTATION_LANDSCAPE) {
            orientationStr = orientationIndentificatorDelimiter + landscape;
        } else {
            orientationStr = orientationIndentificatorDelimiter + portrait;
        }
        return orientationStr;
    }

    public Bitmap loadImage(Context context, String imageId) {

        if ((null == context) || TextUtils.isEmpty(imageId)) {
            return null;
        }

        Bitmap retVal = null;

        FileLoadingResult fileLoadingResult = getFileInputStream(context, imageId);

        if (null != fileLoadingResult) {
            InputStream is = fileLoadingResult.inputStream;
            if (is != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                try {
                    is.close();
                } catch (IOException e) {
                    RaveLog.e(TAG, e.getMessage(), e);
                }

                if (bitmap == null) {
                    retVal = null;
                } else {
                    float devDensity = getDeviceDensity(context);

                    // Compares the integer scale with the float density, so a 2.0 device with an
                    // "@2x" file skips scaling, while 1.5 always rescales.
                    if (fileLoadingResult.density != devDensity) {
                        float bitmapSizeCoeff = devDensity / fileLoadingResult.density;

                        int newWidth = Float.valueOf(bitmapSizeCoeff * bitmap.getWidth()).intValue();
                        int newHeight = Float.valueOf(bitmapSizeCoeff * bitmap.getHeight()).intValue();

                        if (newWidth < 1) {
                            newWidth = 1;
                        }

                        if (newHeight < 1) {
                            newHeight = 1;
                        }

                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                            retVal = bitmap;
                        } catch (Exception e) {
                            RaveLog.e(TAG, e.getMessage(), e);
                            retVal = null;
                        }

                    } else {
                        retVal = bitmap;
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * One file-name suffix with the scale density it implies.
     */
    private static final class SuffixInfo {
        private final int density;
        private final String value;

        private SuffixInfo(int density, String value) {
            this.density = density;
            this.value = value;
        }
    }

    private static final class ScaleInfo {
        private final int density;
        private final String value;

        private ScaleInfo(int density, String value) {
            this.density = density;
            this.value = value;
        }
    }

    /**
     * One candidate path relative to the assets or skin root, with the scale density of its
     * suffix.
     */
    private static final class FileInfo {
        private final int density;
        private final String value;

        private FileInfo(int density, String value) {
            this.density = density;
            this.value = value;
        }

        @Override
        public String toString() {
            return "FileInfo{" +
                    "value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * An opened stream plus the candidate that produced it; the density drives rescaling in
     * loadImage.
     */
    private static final class FileLoadingResult {
        private final InputStream inputStream;
        private final int density;
        private final String fileName;
        private final boolean isFromAssets;

        private FileLoadingResult(InputStream inputStream, String fileName, int density, boolean isFromAssets) {
            this.inputStream = inputStream;
            this.density = density;
            this.fileName = fileName;
            this.isFromAssets = isFromAssets;
        }
    }
}
