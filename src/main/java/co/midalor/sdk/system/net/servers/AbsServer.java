/*
 * Base for server back-ends that turn an action's HTTP exchange into a result Bundle. A subclass
 * supplies getRequestMethod and initJsonMixInRegistry. setupInitData must run before
 * parseResponse, because parsing reads the return and error classes from the stored action.
 * parseResponse reads the body with the shared ObjectMapper and stores the outcome under the
 * RESULT_PARAM and RESULT_STATUS_PARAM keys.
 */
package co.midalor.sdk.system.net.servers;

import android.os.Bundle;

import co.midalor.sdk.system.net.action.v2.IAction;
import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;
import co.midalor.sdk.util.GGTextUtils;
import co.midalor.util.logger.RaveLog;

import java.io.Serializable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.codehaus.jackson.map.ObjectMapper;

public abstract class AbsServer {

	private static final String TAG = AbsServer.class.getSimpleName();
	protected IAction<?> pAction;
	protected Object pRequestEntity;
	protected ObjectMapper pObjMapper = new ObjectMapper();

	public AbsServer() {
		// Runs from this constructor, after field initializers, so a subclass override finds
		// pObjMapper ready. Fields declared in the subclass itself are still unset at this point.
		initJsonMixInRegistry();
	}

	public abstract HttpRequestBase getRequestMethod(Bundle initdata);

	protected abstract void initJsonMixInRegistry();

	protected void setupInitData(Bundle initdata) {
		// A Bundle without an ACTION_PARAM entry leaves pAction null, and the next line then
		// throws NullPointerException.
		pAction = (IAction<?>) initdata.getSerializable("ACTION_PARAM");
		RaveLog.d(TAG, "pAction:" + pAction);
		pRequestEntity = pAction.getRequestEntity();
		RaveLog.d(TAG, "pRequestEntity:" + pRequestEntity);
	}

	/**
	 * Builds an error result from the HTTP status line and overwrites any result already in the
	 * bundle. For example, a 404 with reason "Not Found" stores status 404 and that message. With
	 * no response at all it stores code 420 and a generic message.
	 */
	private void prepareDefaultErrorEntity(Bundle resultBundle,
			HttpResponse response) {
		ErrorEntity errorEntity = new ErrorEntity();
		if (response != null) {
			errorEntity.getError().setCode(
					response.getStatusLine().getStatusCode());
			errorEntity.getError().setMessage(
					response.getStatusLine().getReasonPhrase());
		} else {
			errorEntity.getError().setCode(420);
			errorEntity.getError().setMessage("Unexpected error");
		}
		resultBundle.putInt("RESULT_STATUS_PARAM",
				errorEntity.getError().getCode());
		resultBundle.putSerializable("RESULT_PARAM", errorEntity);
	}

	/**
	 * A body is read only on HTTP 200. Any other status gets the status-line error, and because
	 * entity stays null none of the checks below change it. A null response throws inside the try,
	 * so the catch stores the 420 fallback. A parsed object that is neither a BaseResponseEntity
	 * nor Serializable adds nothing to the bundle.
	 */
	public Bundle parseResponse(Bundle bundle, HttpResponse response) {
		Object entity = null;
		try {
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// A BaseResponseEntity result is checked for data below; any other parsed type
				// (the plain recommendations list) is handed on as it is.
				entity = pObjMapper.readValue(response.getEntity().getContent(),
						pAction.getReturnClass());
			} else {
				RaveLog.w(TAG,
						"Non-OK status - "
								+ response.getStatusLine().getStatusCode());
				prepareDefaultErrorEntity(bundle, response);
			}			

			if (entity instanceof BaseResponseEntity<?>) {
				BaseResponseEntity<?> bre = (BaseResponseEntity<?>) entity;
				// A wrapper with no data is read again from the body as the action's error class,
				// keeping the HTTP status. If that second read throws, the status-line default is
				// used instead.
				if (null == bre.getData()) {
					try {
						Object errorObject = pObjMapper.readValue(
								response.getEntity().getContent(),
								pAction.getErrorClass());
						if (null != errorObject) {
							GGTextUtils.print(TAG, "error response object",
									errorObject.toString());
						}
						bundle.putInt("RESULT_STATUS_PARAM",
								response.getStatusLine().getStatusCode());
						bundle.putSerializable("RESULT_PARAM",
								(Serializable) errorObject);
					} catch (Exception e) {
						RaveLog.e(TAG, null, e);
						prepareDefaultErrorEntity(bundle, response);
					}
				} else {
					GGTextUtils.print(TAG, "response object",
							entity.toString());
					bundle.putSerializable("RESULT_PARAM",
							(Serializable) entity);
					// SUCCESS_STATUS
					bundle.putInt("RESULT_STATUS_PARAM",
							response.getStatusLine().getStatusCode());
					RaveLog.d(TAG, "ok");
				}
			} else if (entity instanceof Serializable) {
				bundle.putSerializable("RESULT_PARAM", (Serializable) entity);
				bundle.putInt("RESULT_STATUS_PARAM", response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			RaveLog.e(TAG, "failure parsing HTTP response", e);
			prepareDefaultErrorEntity(bundle, response);
		}
		return bundle;
	}
}
