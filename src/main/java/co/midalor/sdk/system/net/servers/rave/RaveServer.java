/*
 * Builds Apache HttpClient requests for a server whose scheme, host and port come from the
 * "RaveServerURL" setting. The constructor builds a User-Agent once from display and build
 * details. getRequestMethod is the entry point: it resolves the URL through getUrl and getPath,
 * and reads an image file when the action's content type is IMAGE. It then calls initHttpMethod,
 * which picks the HTTP verb and adds shared headers, while initEntity serializes the body with the
 * inherited pObjMapper. The locale, app id and User-Agent are fixed at construction and reused for
 * every request.
 */
package co.midalor.sdk.system.net.servers.rave;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.system.net.action.v2.AbsActionWithImage;
import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.servers.AbsServer;
import co.midalor.sdk.util.GGTextUtils;
import co.midalor.util.logger.RaveLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class RaveServer extends AbsServer {

    private static final int DEF_TIMEOUT = 1000 * 30; // 30 sec

    private static final String USER_AGENT_PATTERN = "MidaLor/%s;Android/%s;Density/%s;Device/%s;Manufacturer/%s;ScreenWidth/%d;ScreenHeight/%d";

    private static final int DEF_KEY_LEN = 32 * 4;
    private static final String SIG_PATTERN = "%s\n%d\n%s\n%s";

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    private static final String TAG = RaveServer.class.getSimpleName();

    public static final String TAG_SIG = "SIG";

    private final String mHost;
    private final String mVersion;
    private final String mScheme;
    private final int mPort;

    private String raveAppId;

    /**
     * Captured once in the constructor, so a later change of the default locale is not seen by
     * requests built afterward.
     */
    private Locale mLocale;
    /**
     * User-Agent string sent with every request.
     */
    private String mUserAgent;

    @SuppressWarnings("deprecation")
    public RaveServer(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int rotation = display.getRotation();

        // Metrics follow the current rotation, so at 90 or 270 degrees the values are swapped to
        // report the natural-orientation size: a 1920x1080 landscape reading becomes width 1080,
        // height 1920.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            width = metrics.heightPixels;
            height = metrics.widthPixels;
        }

        this.mUserAgent = String.format(USER_AGENT_PATTERN, "2.10.9-306", Build.VERSION.RELEASE, metrics.density, Build.MODEL,
                Build.MANUFACTURER, width, height);
        // Keeps each field a single token, e.g. a model "A B" becomes "A_B".
        this.mUserAgent = mUserAgent.replace(' ', '_'); // replace all
        // spaces to _
        RaveLog.d(TAG, "User Agent:" + this.mUserAgent);
        String url = RaveSettings.get("RaveServerURL");

        URL mUrl = null;
        try {
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            // A malformed setting aborts construction with an unchecked exception, so no server
            // object exists without a parsed base URL.
            throw new RuntimeException("RaveServerURL [" + url + "] malformed");
        }

        this.mHost = mUrl.getHost();
        this.mVersion = "v5";
        this.mScheme = mUrl.getProtocol();
        // getPort is -1 when the URL has no explicit port, and that value goes straight to
        // URIUtils.createURI in getUrl.
        this.mPort = mUrl.getPort();

        this.mLocale = Locale.getDefault();

        this.raveAppId = RaveSettings.get("RaveApplicationID");
    }

    /**
     * DELETE request that can carry a body, since HttpClient's own HttpDelete does not enclose an
     * entity; initHttpMethod uses it so DELETE actions take the same initEntity path as POST and
     * PUT.
     */
    private class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public static final String METHOD_NAME = "DELETE";

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

        public HttpDeleteWithBody(final String uri) {
            super();
            setURI(URI.create(uri));
        }

        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
        }

        public HttpDeleteWithBody() {
            super();
        }
    }

    /**
     * Joins version, API path and action path with '/' and skips empty pieces, e.g. ("v5",
     * "users", "me") gives "v5/users/me" and ("v5", "", null) gives "v5".
     */
    private String getPath(String version, String apiPath, String path) {
        final StringBuilder builder = new StringBuilder();
        builder.append(version);
        if (!TextUtils.isEmpty(apiPath)) {
            builder.append('/');
            builder.append(apiPath);
        }
        if (!TextUtils.isEmpty(path)) {
            builder.append('/');
            builder.append(path);
        }
        return builder.toString();
    }

    /**
     * Sets entity to the given request.
     */
    private String initEntity(HttpEntityEnclosingRequestBase request, AbsNetworkAction.ContentType TYPE, Object... entity) throws Exception {

        // For IMAGE, entity holds the request object, the image path and optionally the file
        // bytes; other types use only entity[0]. The returned string is the serialized entity[0],
        // or empty when an IMAGE request has no object.
        String result = new String();

        switch (TYPE) {
        case IMAGE:

            RaveLog.d(TAG, "initEntity entity:" + Arrays.toString(entity));

            String imageUrl = (String) entity[1];// image url

            String imageFileType = "png";

            int lastDotIndx = imageUrl.lastIndexOf('.');

            // The extension is used only when exactly three characters follow the last dot:
            // "a.jpg" gives "jpg", while "a.jpeg" (dot at 1, 1+4 != 6) keeps the default "png".
            if (lastDotIndx != -1 && lastDotIndx + 4 == imageUrl.length()) {
                imageFileType = imageUrl.substring(lastDotIndx + 1);
            }

            RaveLog.d(TAG, "imageUrl:" + imageUrl + " fileType:" + imageFileType);

            MultipartEntity multipartEntity = new MultipartEntity();

            // A third element is present only when getRequestMethod found and read the file, so a
            // missing file produces no byte part.
            if (entity.length > 2) {
                ByteArrayBody byteArrayBody = new ByteArrayBody((byte[]) entity[2], "image/" + imageFileType, imageUrl);

                multipartEntity.addPart("picture", byteArrayBody);
            }

            if (entity[0] != null) {

                result = pObjMapper.writeValueAsString(entity[0]);

                String jsonString = result;

                JSONObject jsonObject = new JSONObject(jsonString);

                Iterator<String> i = jsonObject.keys();

                // Each top-level key of the serialized object becomes a text part, and keys whose
                // string value is empty are left out.
                while (i.hasNext()) {

                    String key = i.next();
                    String keyStringValue = jsonObject.getString(key);

                    RaveLog.d(TAG, "string entity key:" + key + " value:" + keyStringValue);

                    if (!TextUtils.isEmpty(keyStringValue)) {
                        StringBody partValue = new StringBody(keyStringValue);
                        multipartEntity.addPart(key, partValue);
                    }

                }

                URI uri = new URI(imageUrl);

                String imagePartString = uri.getRawAuthority();

                RaveLog.d(TAG, "string picture value:" + imagePartString);

                if (!TextUtils.isEmpty(imagePartString)) {
                    StringBody partValue = new StringBody(imagePartString);
                    multipartEntity.addPart("picture", partValue);
                }

            }

            request.setEntity(multipartEntity);

            // The multipart content type carries its boundary, which is why initHttpMethod leaves
            // Content-type alone for IMAGE.
            Header header = multipartEntity.getContentType();

            request.setHeader(header);

            break;

        case JSON:

        default:
            // JSON and any other type send entity[0], serialized by pObjMapper, as a UTF-8 string
            // body.
            result = pObjMapper.writeValueAsString(entity[0]);
            final StringEntity jsonEntity = new StringEntity(result, "UTF-8");
            request.setEntity(jsonEntity);
            break;
        }

        GGTextUtils.print(TAG, "REQUEST BODY:", result);

        return result;
    }

    /**
     * Sets HTTP method for request.
     */
    private HttpRequestBase initHttpMethod(String uri, AbsNetworkAction.ActionMethod method, AbsNetworkAction.ContentType contentType, String sid, Object... entity) throws Exception {

        HttpRequestBase httpRequest;

        // GET and unknown methods get no body, so any entity arguments are ignored for them.
        switch (method) {
        case GET:
            httpRequest = new HttpGet(uri);
            break;
        case POST:
            httpRequest = new HttpPost(uri);
            initEntity((HttpPost) httpRequest, contentType, entity);
            break;
        case PUT:
            httpRequest = new HttpPut(uri);
            initEntity((HttpPut) httpRequest, contentType, entity);
            break;
        case DELETE:
            httpRequest = new HttpDeleteWithBody(uri);
            initEntity((HttpDeleteWithBody) httpRequest, contentType, entity);
            break;
        default:
            httpRequest = new HttpGet(uri);
            break;
        }

        if (contentType != AbsNetworkAction.ContentType.IMAGE) {
            httpRequest.setHeader("Content-type", contentType.getContentType());
        }

        // Session headers are added only for a non-empty sid; without one the request has neither
        // Sid nor Use-Token.
        if (!TextUtils.isEmpty(sid)) {

            RaveLog.d(TAG, "SID=" + sid);
            httpRequest.setHeader("Sid", sid);
            httpRequest.setHeader("Use-Token", "True");
        }
        // Current time in whole seconds since the epoch, sent as the Timestamp header on every
        // request.
        int timeNow = (int) (Calendar.getInstance().getTimeInMillis() / 1000.0F);
        httpRequest.setHeader("Timestamp", Integer.toString(timeNow));
        httpRequest.setHeader("Rave-App-UUID", this.raveAppId);
        httpRequest.addHeader("Rave-FB-GA", "2.0");

        return httpRequest;
    }

    @Override
    public HttpRequestBase getRequestMethod(final Bundle pInitData) {

        // Must run first, before the inherited pAction and pRequestEntity fields are read below.
        super.setupInitData(pInitData);

        HttpRequestBase httpMethod = null;

        try {
            // Any exception from here on is caught below and logged, so callers can receive null
            // instead of a request.
            String uri = getUrl(pInitData.getString("API_PATH_PARAM"), pAction);
            RaveLog.d(TAG, "Request url:" + uri);

            AbsNetworkAction.ContentType contentType = pAction.getContentType();

            if (contentType == AbsNetworkAction.ContentType.IMAGE) {

                // The IMAGE content type requires the action to be an AbsActionWithImage;
                // otherwise the cast throws and the method returns null through the catch.
                String imageUrl = ((AbsActionWithImage) pAction).getImageUrl();

                RaveLog.d(TAG, "imageUrl:" + imageUrl);

                File imageFile = new File(imageUrl);

                if (imageFile.exists()) {

                    RaveLog.d(TAG, "imageUrl:" + imageUrl + " exists");

                    // The buffer is sized to the file length and passed as the third entity
                    // argument, which is what initEntity checks before adding the picture bytes.
                    byte[] fileByteArray = new byte[(int) imageFile.length()];

                    RaveLog.d(TAG, "fileByteArray:" + fileByteArray.length);

                    FileInputStream fis = null;

                    try {
                        fis = new FileInputStream(imageFile);
                        fis.read(fileByteArray);
                    } catch (IOException e) {
                        RaveLog.e(TAG, null, e);
                    } finally {
                        if (fis != null) {
                            fis.close();
                        }
                    }

                    RaveLog.d(TAG, "imageUrl:" + imageUrl + " bytes:" + fileByteArray.length);

                    httpMethod = initHttpMethod(uri, pAction.getMethod(), pAction.getContentType(), pInitData.getString("SID_PARAM"), pRequestEntity,
                            imageUrl, fileByteArray);
                } else {
                    RaveLog.e(TAG, "No image file found at " + imageUrl);
                    // Without the file, only the object and the path are passed, so the body keeps
                    // its text parts but has no picture bytes.
                    httpMethod = initHttpMethod(uri, pAction.getMethod(), pAction.getContentType(), pInitData.getString("SID_PARAM"), pRequestEntity,
                            imageUrl);
                }

            } else {
                httpMethod = initHttpMethod(uri, pAction.getMethod(), pAction.getContentType(), pInitData.getString("SID_PARAM"), pRequestEntity);
            }

            // Added here rather than in initHttpMethod, so these two headers follow the shared
            // ones for every verb.
            httpMethod.addHeader("Accept-Language", mLocale.toString());
            httpMethod.addHeader("User-Agent", mUserAgent);

        } catch (Exception e) {
            RaveLog.e(TAG, "Error performing HTTP request", e);
        }

        return httpMethod;
    }

    protected String getUrl(String PATH_PATTERN, IAction<?> pAction) throws URISyntaxException {
        // Scheme, host and port come from the base URL, the path from getPath with the fixed "v5"
        // version, and the query from the action; no fragment is set.
        return URIUtils.createURI(mScheme, mHost, mPort, getPath(mVersion, PATH_PATTERN, pAction.getPath()), pAction.getQueryParams(), null).toString();
    }

    @Override
    protected void initJsonMixInRegistry() {
        // Mix-ins are applied to the same pObjMapper that initEntity uses to serialize bodies.
        RaveJsonMixInRegistry.instance().configure(pObjMapper);
    }
}
