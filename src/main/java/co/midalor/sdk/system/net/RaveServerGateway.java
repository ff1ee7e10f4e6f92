/*
 * Builds JSON requests to the configured server, sends them through a Volley queue and turns
 * replies into calls on RaveServerJSONResponseHandler. The create methods all go through
 * createJSONRequest. It joins the server URL, API version and path, adds per-request headers, and
 * attaches listeners. Replies with an "error" object pass through handleLogicalError, which may
 * reset the session or log out of Facebook before calling back. Replies with a "data" object pass
 * their result to the handler. Failures to connect or timeouts become RaveNoNetworkException.
 * queueRequest logs each request and adds it to the queue, and static helpers convert dates to and
 * from the server's RFC 3339 strings.
 */
package co.midalor.sdk.system.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.util.logger.RaveLog;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RaveServerGateway {
	private static final String TAG = "RaveServerGateway";
	
	/**
	 * Indexed by Volley's Method constants, where GET is 0 and PATCH is 7; a method outside this
	 * range throws, and queueRequest catches it.
	 */
	private static final String[] METHOD_LOOKUP = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"}; 

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes of on-disk response cache.
	 */
	private static final int NETWORK_DISK_CACHE_SIZE = 5*1024*1024;

	private RequestQueue queue;

	private String userAgent;
	private final String apiVersion;
	private String raveAppId;
	private String fbgaVersion;
	
	public RaveServerGateway(Context context) {
		this.userAgent = buildUserAgent(context);
		// Inserted into every URL by createFullURL.
		this.apiVersion = "v5";
		this.raveAppId = RaveSettings.get("RaveApplicationID");
		this.fbgaVersion = "2.0";

		String model = Build.MODEL;
		// Under Robolectric the queue uses an HttpClient stack, no cache and a single network
		// thread, and ImmediateResponseDelivery runs callbacks on the network thread.
		if(model.equals("Robolectric")) {
			VolleyLog.DEBUG = false;

			RaveLog.d(TAG, "Initializing Robolectric-compatible HTTP Stack");
			Network network = new BasicNetwork(new HttpClientStack(new DefaultHttpClient()));
			Cache cache = new NoCache();
			ResponseDelivery delivery = new ImmediateResponseDelivery();
			queue = new RequestQueue(cache, network, 1, delivery);
			queue.start();
		}
		else {
			Cache cache = new DiskBasedCache(context.getCacheDir(), NETWORK_DISK_CACHE_SIZE);
			Network network = new BasicNetwork(new HurlStack());
			// Volley's two-argument constructor uses its default thread pool and delivers
			// responses on the main thread.
			queue = new RequestQueue(cache, network);
			queue.start();
		}
	}

	private static final String USER_AGENT_PATTERN = "MidaLor/%s;Android/%s;Density/%s;Device/%s;Manufacturer/%s;ScreenWidth/%d;ScreenHeight/%d";
	/**
	 * Builds the User-Agent header once per gateway. The reported width and height follow the
	 * device's natural orientation. Example: metrics of 1280 by 768 with ROTATION_90 are reported
	 * as width 768 and height 1280.
	 */
	private String buildUserAgent(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();    
		display.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// If the display is rotated by 90 or 270 degrees, swap the dimensions.
		int rotation = display.getRotation();
		if(rotation == Surface.ROTATION_90 ||
				rotation == Surface.ROTATION_270) {
			screenWidth = metrics.heightPixels;
			screenHeight = metrics.widthPixels;
		}

		// Example result:
		// MidaLor/2.10.9-306;Android/4.4;Density/2.0;Device/Nexus_4;Manufacturer/LGE;ScreenWidth/768;ScreenHeight/1280.
		String ua = String.format(USER_AGENT_PATTERN, 
				"2.10.9-306", // Rave SDK Version
				Build.VERSION.RELEASE, // Android version
				metrics.density, // Screen Density
				Build.MODEL, // Android Device (ie, Nexus_4)
				Build.MANUFACTURER, // Android Manufacturer (ie, Motorola)
				screenWidth, screenHeight);
		// Spaces are not allowed in the header value.
		ua = ua.replace(' ', '_');
		return ua;
	}

	private String createFullURL(String servicePath) {
		// Example: "users/me" and "/users/me" both become the server URL followed by
		// "/v5/users/me".
		String prefix = (servicePath.startsWith("/")) ? "" : "/";
		return RaveSettings.get(RaveSettings.General.ServerURL) + "/" + apiVersion + prefix + servicePath;
	}

	public JsonObjectRequest createJSONDELETERequest(String servicePath, JSONObject postData, RaveServerJSONResponseHandler responseHandler) {
		return createJSONRequest(Method.DELETE, servicePath, postData, responseHandler);
	}
	public JsonObjectRequest createJSONGETRequest(String servicePath, JSONObject postData, RaveServerJSONResponseHandler responseHandler) {
		return createJSONRequest(Method.GET, servicePath, postData, responseHandler);
	}
	public JsonObjectRequest createJSONPOSTRequest(String servicePath, JSONObject postData, RaveServerJSONResponseHandler responseHandler) {
		return createJSONRequest(Method.POST, servicePath, postData, responseHandler);
	}
	public JsonObjectRequest createJSONPUTRequest(String servicePath, JSONObject postData, RaveServerJSONResponseHandler responseHandler) {
		return createJSONRequest(Method.PUT, servicePath, postData, responseHandler);
	}

	/**
	 * Codes 205 and 760 invalidate the cached session; codes 731 and 302 log out the Facebook
	 * provider when it is registered. Every code ends in a callback with a RaveException built
	 * from the code and message.
	 */
	private void handleLogicalError(final int method, final String servicePath, final int errCode, final String msg, final RaveServerJSONResponseHandler responseHandler) {
		// Check to see if we need to reset the session.
		if(errCode == 205
		|| errCode == 760)
			MidaLor.getManager().getLoginManager().onInvalidSIDError();

		if(errCode == 731
		|| errCode == 302) {
			// Force Facebook logout.
			LoginProvider facebook = MidaLor.getManager().getLoginProvider("Facebook");
			if(facebook != null)
				facebook.logOut();
		}

		// Callback that there was an error.
		safelyCallback(responseHandler, null, RaveException.exception(errCode, msg), servicePath);
	}

	/**
	 * A null handler means the result is dropped, and a Throwable from the handler is logged, not
	 * rethrown.
	 */
	private void safelyCallback(RaveServerJSONResponseHandler responseHandler, JSONObject result, RaveException err, final String servicePath) {
		if(responseHandler != null) {
			// Errors thrown by the callback are caught and logged instead of crashing the app.
			try {
				responseHandler.onResponse(result, err);
			}
			catch(Throwable e) {
				RaveLog.e(TAG, "An error was caught sending response back from server for call to ["+servicePath+"]" ,e);
			}
		}
	}

	/**
	 * For response handling, if "error" exists, then its code and message are used
	 * to create a RaveException and "data" is ignored.
	 * Else it looks for "data", which must exist, else a RaveException is created.
	 * @param method
	 * @param servicePath
	 * @param postData
	 * @param responseHandler
	 */
	public JsonObjectRequest createJSONRequest(final int method, final String servicePath, JSONObject postData, final RaveServerJSONResponseHandler responseHandler) {
		return new JsonObjectRequest(method, RaveServerGateway.this.createFullURL(servicePath), postData,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						RaveLog.d(TAG, "Response to URL: " + servicePath);
						RaveLog.d(TAG, "Response Body: " + response);
						JSONObject result = null;
						RaveException err = null;
						try {
							// An error object takes precedence over data. The early return stops a
							// second callback, since handleLogicalError has already called back. A
							// missing code or message throws JSONException, which becomes a
							// generic RaveException.
							if(response.has("error")) {
								JSONObject error = response.getJSONObject("error");
								int errCode = error.getInt("code");
								String msg = error.getString("message");
								handleLogicalError(method, servicePath, errCode, msg, responseHandler);
								return;
							}
							if(response.has("data")) {
								result = response.getJSONObject("data");
							}
							else {
								err = new RaveException("No error or data found in server response");
							}						
						}
						catch (JSONException e) {
							JSONException jsonException = e;
							err = new RaveException(jsonException);
						}
						safelyCallback(responseHandler, result, err, servicePath);
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RaveLog.e(TAG, "Error sending request: "+error);
						// Only connection and timeout failures become RaveNoNetworkException;
						// every other VolleyError is wrapped in a plain RaveException.
						if(responseHandler != null) {
							if(error instanceof NoConnectionError
									|| error instanceof TimeoutError)
								responseHandler.onResponse(null, new RaveNoNetworkException("RSNoInternetConnectionErrorStr"));
							else responseHandler.onResponse(null, new RaveException(error));
						}
					}
				}) {
			/** Passing some request headers* */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Called by Volley when the request is sent, so the SID is read at that moment.
				// Sid and Use-Token are added only when a non-empty SID is cached.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", userAgent);
				headers.put("Accept-Language", Locale.getDefault().toString());
				String SID = MidaLor.getManager().getLoginManager().getCachedSID();
				if(!TextUtils.isEmpty(SID)) { // an SID exists
					headers.put("Sid", SID);
					headers.put("Use-Token", "True");
				}
				// Milliseconds are divided down to whole seconds and cast to int, e.g. 1234567890
				// ms becomes "1234567".
				headers.put("Timestamp", Integer.toString((int)(Calendar.getInstance().getTimeInMillis()/1000L)));
				headers.put("Rave-App-UUID", raveAppId);
				headers.put("Rave-FB-GA", fbgaVersion);
				return headers;
			}
		};
	}

	/**
	 * Failures while logging, such as getBody throwing or a method index outside METHOD_LOOKUP,
	 * are swallowed so the request is still queued.
	 */
	public <T> void queueRequest(Request<T> request)  {
		try {
			RaveLog.d(TAG, String.format("Queuing %s Request URL: %s", METHOD_LOOKUP[request.getMethod()], request.getUrl()));
			byte[] body;
			body = request.getBody();
			if(body != null)
				RaveLog.d(TAG, "Request Body: " + new String(body));
		}
		catch (Exception e) { }
		queue.add(request);
	}

	/**
	 * Common response interface.
	 *
	 */
	public interface RaveServerJSONResponseHandler {

		void onResponse(JSONObject result, RaveException err);
	}

	public static Date fromServerDate(String serverDate) {
		// The string "1900-01-01" maps to null; any other string is parsed as RFC 3339.
		if(serverDate != null && serverDate.equals("1900-01-01"))
			return null;
		Time time = new Time();
		time.parse3339(serverDate);
		return new Date(time.toMillis(false));
	}

	/**
	 * Converts the instant to UTC and formats it as an RFC 3339 date-time string, not date-only.
	 */
	public static String toServerDate(Date d) {
		Time time = new Time();
		time.set(d.getTime());
		time.switchTimezone("UTC");
		return time.format3339(false);
	}

	/**
	 * Fires callbacks immediately.  This can cause recursion, but is useful in Robolectric.
	 */
	public static class ImmediateResponseDelivery extends ExecutorDelivery {
		public ImmediateResponseDelivery() {
			super(new Executor() {
				@Override
				public void execute(Runnable command) {
					command.run();
				}
			});
		}
	}
}
