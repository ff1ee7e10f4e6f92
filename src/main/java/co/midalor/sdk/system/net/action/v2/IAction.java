/*
 * Describes one network request that can be serialized: its path, HTTP method, content type,
 * request entity, return and error classes, query string and callback hash. The interface also
 * holds shared string keys and result codes. A RequestEntityBuilder owns the request entity that
 * callers fill in, and controllers pass it to an action through initEntity. isHasAllRequiredData
 * checks the entity's public fields marked @IsRequired.
 */
package co.midalor.sdk.system.net.action.v2;

import android.text.TextUtils;

import co.midalor.sdk.system.net.action.IsRequired;
import co.midalor.util.logger.RaveLog;

import java.io.Externalizable;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Because this extends Externalizable, each implementation writes and reads its own state; the
 * actions here call the parent's method first, then handle their own fields in the same order on
 * both sides.
 */
public interface IAction<Entity> extends Externalizable{
	enum ActionStatus {
		SUCCESS, FAIL
	};

	public static final String RESULT_STATUS_PARAM = "RESULT_STATUS_PARAM";
	public static final String RESULT_PARAM = "RESULT_PARAM";
	public static final String ERROR_PARAM = "ERROR_PARAM";
	public static final String RECEIVER_PARAM = "RECEIVER_PARAM";
	public static final String ACTION_PARAM = "ACTION_PARAM";
	public static final String REQUEST_CONTROLLER_PARAM = "REQUEST_CONTROLLER_PARAM";
	public static final String HTTP_STATUS_PARAM = "RESULT_STATUS_PARAM";
	public static final String API_PATH_PARAM = "API_PATH_PARAM";
	public static final String SID_PARAM = "SID_PARAM";
	public static final String SECRET_KEY_PARAM = "SECRET_KEY_PARAM";
	public static final String OPERATION_PARAM = "NETWORK_OPERATION_PARAM";
	public static final String TIMEOUT = "TIMEOUT";
	public static final String SERVER_TYPE = "SERVER_TYPE";

	public static final int RESULT_FAIL = -1;
	public static final int RESULT_OK = 1;

	/**
	 * Holds and fills one request entity of type T; it is Serializable, so a builder can be stored
	 * along with the entity it holds.
	 */
	abstract class RequestEntityBuilder<T> implements Serializable {
		private static final long serialVersionUID = 2646846424851490317L;
		private static final String TAG = RequestEntityBuilder.class.getSimpleName();
		/**
		 * This runs during base-class construction, before any subclass constructor body, so
		 * subclass constructors can already use pEntity. initRequestEntityBuilder must not rely on
		 * subclass fields, which are not yet assigned at that point.
		 */
		protected T pEntity = initRequestEntityBuilder();

		public T getEntity() {
			return pEntity;
		}

		public abstract T initRequestEntityBuilder();

		public boolean isHasAllRequiredData() {
			boolean result = true;
			try {
				Field[] fields = pEntity.getClass().getFields();
				Field field;
				IsRequired annotation;
				for(int i=0; i < fields.length; i++){
					field = fields[i];

					annotation = field.getAnnotation(IsRequired.class);
					if(annotation != null && annotation.value()) {
						switch(annotation.type()) {
							case STRING:
								if(TextUtils.isEmpty((String)field.get(pEntity))) {
									result = false;
								}

								break;
							case DATE_YEAR:
								if(field.getInt(pEntity) <= 0) {
									result = false;
								}
								break;
							case DATE_MONTH:
								int month = field.getInt(pEntity);
								if(month < 1 || month > 12) {
									result = false;
								}
								break;
						}
					}
				}
			} catch(Exception e) {
				RaveLog.e(TAG, null, e);
			}
			return result;
		}

		public void setEntity(T entity) {
			this.pEntity = entity;
		}

		@Override public String toString() {
			return pEntity.toString();
		}
	}

	/**
	 * The controllers here call this right after constructing an action and before handing it to
	 * initAction.
	 */
	abstract void initEntity(RequestEntityBuilder<Entity> entityBuilder);

	int getCallbackHash();

	String getPath();

	co.midalor.sdk.system.net.action.v2.AbsNetworkAction.ContentType getContentType();

	void setCallbackHash(int hash);

	co.midalor.sdk.system.net.action.v2.AbsNetworkAction.ActionMethod getMethod();

	Entity getRequestEntity();

	Class<?> getReturnClass();

	Class<?> getErrorClass();

	void prepareAction(Map<String, String> properties);

	String getQueryParams();
}
