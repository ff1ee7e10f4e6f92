package co.midalor.bigfishscenepack.susi;

import android.os.Build;
import android.text.TextUtils;

import co.midalor.bigfishscenepack.BigFishScenePack;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.util.GGTextUtils;
import co.midalor.util.logger.RaveLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Singleton HTTP client for the account host; every method returns null instead of throwing on
 * failure.
 */
public class SusiServer {
    private static final String TAG = "SusiServer";
    public static final String HOST = "https://accounts.example";
    private static final int PORT = 443;
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String CONTENT_TYPE_IMAGE = "image/jpeg";


    private static SusiServer instance;

    /**
     * User agent combines device model and manufacturer with a fixed client version.
     */
    private String userAgent = "RaveAndroidClient/" + Build.MODEL + "/" + Build.MANUFACTURER + "/" + "1.0";
    private HttpClient client;
    private String host = RaveSettings.get(BigFishScenePack.SUSI_SERVER_URL);
    private int port = PORT;

    public SusiServer() {
        client = createClient();
    }

    /**
     * Appends responseformat=json with "&" when a query already exists, else "?". Example:
     * "/a?x=1" becomes host + "/a?x=1&responseformat=json".
     */
    private String buildFullURL(String command) {
        String url = host + command;
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += "responseformat=json";
        return url;
    }

    /**
     * This method creates the HttpClient object for the HTTPS protocol.
     *
     * @return Returns the client object for the HTTPS protocol, or null if it could not be created.
     */
    private HttpClient createClient() {
        // The base client supplies the connection manager and params the TLS client reuses.
        HttpClient base = new DefaultHttpClient();
        DefaultHttpClient result = null;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Default trust managers: server certificates are checked against the system store
            context.init(null, null, null);
            SSLSocketFactory sf = new SusiSSLSocketFactory(context);
            // Browser-compatible verification accepts a wildcard matching more than one subdomain
            // level.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            ClientConnectionManager ccm = base.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            // HTTPS is registered on the fixed port 443; the host field is not used here.
            sr.register(new Scheme("https", sf, PORT));

            result = new DefaultHttpClient(ccm, base.getParams());
        } catch (Exception e) {
            RaveLog.e(TAG, "Unable to create HTTP/HTTPS client!", e);
        }

        // Returns null on failure, and doHTTP then hits a NullPointerException that is caught and
        // logged, returning null.
        return result;
    }

    /**
     * This method performs the given HTTP request and parses the response.
     *
     * @param request The request to perform.
     * @param type    Type of the Object
     * @return The parsed response, or null on failure.
     */
    private <T> T doHTTP(final HttpRequestBase request, Class<T> type) {
        // Path only: the query may carry credentials
        RaveLog.i(TAG, "Performing " + request.getMethod() + " to " + request.getURI().getPath());
        // Content-Type is forced to JSON on every method, including GET and DELETE with no body.
        request.setHeader("Content-Type", CONTENT_TYPE_JSON);
        request.addHeader("Accept-Language", Locale.getDefault().toString());
        request.addHeader("User-Agent", userAgent);
        T response = null;
        try {
            HttpResponse completeResponse = client.execute(request, new ResponseHandler<HttpResponse>() {

                @Override
                public HttpResponse handleResponse(HttpResponse httpResponse)
                        throws ClientProtocolException, IOException {
                    int returnStatus = httpResponse.getStatusLine().getStatusCode();
                    HttpEntity entity = httpResponse.getEntity();

                    // Buffer the entity so it can be read again when parsing
                    entity = new BufferedHttpEntity(entity);
                    String strResponse = EntityUtils.toString(entity);
                    RaveLog.i(TAG, "response code:" + returnStatus);

                    if (!TextUtils.isEmpty(strResponse)) {
                        GGTextUtils.print(TAG, "response", strResponse);
                    }

                    httpResponse.setEntity(entity);
                    // Status line is unchanged; the entity is the part that had to be replaced by
                    // the buffered copy.
                    httpResponse.setStatusLine(httpResponse.getStatusLine());

                    return httpResponse;
                }
            });

            // Status codes are not checked; an error page that parses as JSON is returned like
            // success.
            response = parseResponse(completeResponse, type);
        } catch (Exception ex) {
            RaveLog.e(TAG, "Error performing HTTP request", ex);
        }
        return response;
    }

    public static SusiServer getInstance() {
        if (instance == null) {
            instance = new SusiServer();
        }
        return instance;
    }

    /**
     * This method parses the response.
     *
     * @param response Response from the server
     * @param type Type of the Object
     * @return Returns the parsed response.
     * @throws IOException
     */
    private <T> T parseResponse(HttpResponse response, Class<T> type) throws IOException {
        // readLine drops line breaks, so multi-line bodies are joined; content inside JSON strings
        // keeps its characters but loses newlines.
        String json = streamToString(response.getEntity().getContent());
        ObjectMapper om = new ObjectMapper();
        // Unknown fields are ignored so that extra server properties do not fail parsing.
        om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Strip a JSONP-style "( ... );" wrapper
        if (json.startsWith("(") && json.endsWith(");")) {
            // Removes one leading "(" and the trailing ");". Example: "({\"a\":1});" becomes
            // "{\"a\":1}".
            json = json.substring(1, json.length() - 2);
        }

        return om.readValue(json, type);
    }

    /**
     * This method deletes the data of the given URL.
     *
     * @param url Request the URL based on which the HTTP API will be called.
     * @param type Type of the Object
     */
    public <T> T delete(String url, Class<T> type) {
        HttpDelete request = new HttpDelete(buildFullURL(url));
        return doHTTP(request, type);
    }

    public <T> T get(String url, Class<T> type) {
        HttpGet request = new HttpGet(buildFullURL(url));
        return doHTTP(request, type);
    }

    /**
     * This method Posts the data for the mentioned URL.
     *
     * @param url Request the URL based on which the HTTP API will be called.
     * @param content content of the message.
     * @param type Type of the Object
     */
    public <T> T post(String url, JSONObject content, Class<T> type) {
        // Unlike the other verbs, POST does not go through buildFullURL, so no responseformat
        // parameter is added.
        HttpPost request = new HttpPost(host + url);
        if (content != null) {
            try {
                StringEntity json = new StringEntity(content.toString(), "UTF-8");
                request.setEntity(json);
            } catch (Throwable ex) {
                RaveLog.e(TAG, "Exception parsing post body", ex);
            }
        }
        return doHTTP(request, type);
    }

    public <T> T put(String url, Class<T> type) {
        HttpPut request = new HttpPut(buildFullURL(url));
        return doHTTP(request, type);
    }

    String streamToString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Decodes with the platform default charset, not the charset the response declares.
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = rd.readLine()) != null) {
            sb.append(line);
        }
        rd.close();
        return sb.toString();
    }


}
