/*
 * Runs HTTP requests described by a Bundle. processRequest picks the server type and timeout from
 * the bundle. executeRequest then finds the AbsServer registered through addServerType, has it
 * build the request, runs that request on one shared client, and passes the buffered response back
 * to the server to parse into the bundle. Failures are written into that same bundle as an error
 * entity under RESULT_PARAM, so they come back as data rather than as exceptions.
 */
package co.midalor.sdk.system.net;

import android.os.Bundle;
import android.text.TextUtils;

import co.midalor.sdk.system.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.system.net.action.v2.me.pojo.FacebookErrorEntity;
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;
import co.midalor.sdk.system.net.servers.AbsServer;
import co.midalor.sdk.util.GGTextUtils;
import co.midalor.util.logger.RaveLog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class RestProcessor {

	public static final String TAG_SIG = "SIG";

	public static final String TAG = RestProcessor.class.getSimpleName();

	/**
	 * Eight placeholders: six strings, then two integers for screen width and height.
	 */
	private static final String USER_AGENT_PPATTERN =
			"MidaLor/%s;Android/%s;Density/%s;Config/%s;"
			+ "Device/%s;Manufacturer/%s;ScreenWidth/%d;ScreenHeight/%d;";

	public static final ServerType DEFAULT_SERVER_TYPE = ServerType.RAVE;

	/**
	 * Reads the whole entity into memory and returns a fresh response holding only the original
	 * status line and the buffered entity. This keeps the body readable after execute releases the
	 * connection. Headers of the original response are not copied.
	 */
	private final ResponseHandler<HttpResponse> mResponseHandler = new ResponseHandler<HttpResponse>() {
		@Override
		public HttpResponse handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
			int responseCode = response.getStatusLine().getStatusCode();
			BufferedHttpEntity bufferedEntity = response.getEntity() == null ? null :
					new BufferedHttpEntity(response.getEntity());
			// BufferedHttpEntity is repeatable, so turning it into a string for logging does not
			// use up the body that parseResponse reads later.
			String responseStr = bufferedEntity == null ? null : EntityUtils.toString(bufferedEntity);

			RaveLog.d(TAG, "response code:" + responseCode);
			if (!TextUtils.isEmpty(responseStr)) {
				GGTextUtils.print(TAG, "response", responseStr);
			}
			HttpResponse newResponse = new BasicHttpResponse(response.getStatusLine());
			newResponse.setEntity(bufferedEntity);
			return newResponse;
		} // end handleResponse
	};

	private static final String SIG_PATTERN = "%s\n%d\n%s\n%s";

	/**
	 * Milliseconds, applied as the connection timeout only; processRequest falls back to it when
	 * the bundle gives no value or one below 1.
	 */
	protected static final int DEF_TIMEOUT = 30000;

	/**
	 * Total attempts on UnknownHostException, with 500 ms between them: 15 attempts means 14
	 * retries and up to 7 seconds of sleeping.
	 */
	public static final int MAX_UNKNOWN_HOST_RETRIES = 15;

	private Map<ServerType, AbsServer> mServersMap;

	/**
	 * Holds one process-wide client, built lazily under the class lock; the timeout passed on the
	 * first call is the one it keeps, and later values are ignored.
	 */
	private static class HttpClientFactory {

		private static DefaultHttpClient client;

		public synchronized static DefaultHttpClient getThreadSafeClient(int timeout) throws Exception {

			if (client != null) {
				return client;
			}

			// This first client only lends its default params and scheme registry to the
			// thread-safe manager, and is replaced below.
			client = new DefaultHttpClient();
			ClientConnectionManager mgr = client.getConnectionManager();
			HttpParams httpParams = client.getParams();
			httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, timeout);

			// system trust store and hostname verification
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, null, null);

			SSLSocketFactory ssf = new RaveSSLSocketFactory(ctx);
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm =
					new ThreadSafeClientConnManager(httpParams, mgr.getSchemeRegistry());
			ccm.getSchemeRegistry().register(new Scheme("https", ssf, 443));
			client = new DefaultHttpClient(ccm, httpParams);
			return client;
		} // end getThreadSafeClient
	}

	/**
	 * Add to the internal map the Server and its type
	 * @param type should be a unique type of the each server
	 */
	public void addServerType(ServerType type, AbsServer server) {

		if (mServersMap == null) {
			// Sized to the number of server types; a later call with the same type replaces the
			// earlier server.
			mServersMap = new HashMap<ServerType, AbsServer>(ServerType.values().length);
		}

		if (server != null) {
			mServersMap.put(type, server);
		}

	} // end addServerType

	/**
	 * Add an error to the bundle
	 */
	private void addNetworkErrorToBundle(Bundle bundle, Exception e) {

		ErrorEntity eobj = new ErrorEntity();
		// The action is optional; FacebookErrorEntity is used only when the action's error class
		// is exactly that class, otherwise a plain ErrorEntity.
		AbsNetworkAction action = (AbsNetworkAction) bundle.get("ACTION_PARAM");
		if (action != null && action.getErrorClass().equals(FacebookErrorEntity.class)) {
			eobj = new FacebookErrorEntity();
		}
		// Every failure reported through this method gets code 3 and the exception's message,
		// which may be null.
		eobj.getError().setCode(3);
		eobj.getError().setMessage(e.getMessage());
		bundle.putSerializable("RESULT_PARAM", eobj);
	} // end addNetworkErrorToBundle

	/**
	 * Executes the request with the following parameters.
	 * @param params bundle of parameters
	 * @return bundle with the response inside
	 */
	private Bundle executeRequest(ServerType serverType, Bundle params, int timeout) {

		HttpResponse responseData;
		try {
			DefaultHttpClient client = HttpClientFactory.getThreadSafeClient(timeout);
			AbsServer server = mServersMap.containsKey(serverType) ?
					mServersMap.get(serverType) : null;
			// An unregistered server type returns params unchanged, with no error added.
			if (server != null) {
				HttpRequestBase httpRequest = server.getRequestMethod(params);
				boolean keepTrying = true;
				int unknownHostCount = 0;
				while (keepTrying) {
					try {
						responseData = client.execute(httpRequest, mResponseHandler);
						// parseResponse may return a different bundle, and that one becomes the
						// result.
						params = server.parseResponse(params, responseData);
						keepTrying = false;
					} catch (UnknownHostException e) {
						unknownHostCount++;
						// Example: the 15th failure makes the count 15, which is not below 15, so
						// the loop stops and the error is recorded.
						keepTrying = unknownHostCount < MAX_UNKNOWN_HOST_RETRIES;
						if (keepTrying) {
							RaveLog.v(TAG, "Unknown Host, retry " + unknownHostCount + " of " + (MAX_UNKNOWN_HOST_RETRIES - 1));
							// An InterruptedException from this sleep escapes the inner try and is
							// reported by the outer catch.
							Thread.sleep(500);
						} else {
							RaveLog.e(TAG, "Giving Up - " + e.getMessage());
							addNetworkErrorToBundle(params, e);
						}
					} catch (Exception e) {
						RaveLog.e(TAG, "Unable to execute HTTP request", e);
						addNetworkErrorToBundle(params, e);
						break;
					}
				} // end while
			}
		} catch (Exception e) {
			RaveLog.e(TAG, "Unable to execute HTTP request", e);
			addNetworkErrorToBundle(params, e);
		}
		return params;
	} // end executeRequest

	/**
	 * Process request on Server
	 */
	public Bundle processRequest(Bundle bundle) {

		Bundle response = null;
		if (bundle  == null) {
			return response;
		}

		// retrieve server type
		ServerType type =
				(ServerType) bundle.getSerializable("SERVER_TYPE");

		if (type == null) {
			type = DEFAULT_SERVER_TYPE;
		}

		// operates on the original params
		int timeout = bundle.getInt("TIMEOUT", DEF_TIMEOUT);

		// Example: a TIMEOUT of 0 or -5 becomes 30000.
		if (timeout < 1) {
			timeout = DEF_TIMEOUT;
		}

		// send the request to the server
		response = executeRequest(type, bundle, timeout);
		return response;

	} // end processRequest

} // end RestProcessor
