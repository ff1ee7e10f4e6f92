/*
 * Base for request descriptions. Each action holds a path, an HTTP method, a content type, the
 * classes that success and error bodies are parsed into, query parameters and an optional builder
 * for the request body. The constructors chain down to the full one, filling in an empty path,
 * GET, BaseResponseEntity, ErrorEntity and JSON as defaults. State is written and read by hand
 * through writeExternal and readExternal, and subclasses add their own fields after calling the
 * superclass versions.
 */
package co.midalor.sdk.system.net.action.v2;

import co.midalor.sdk.system.net.action.v2.pojo.BaseResponseEntity;
import co.midalor.sdk.system.net.action.v2.pojo.ErrorEntity;
import co.midalor.util.logger.RaveLog;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class AbsNetworkAction<E> implements IAction<E> {

	/** The Constant EMPTY_STR. */
	private static final String EMPTY_STR = "";

	private static final String TAG = AbsNetworkAction.class.getSimpleName();

	private static final ContentType DEF_CONTENT_TYPE = ContentType.JSON;

	private static final ActionMethod DEF_METHOD = ActionMethod.GET;

	private static final Class<?> DEF_RETURN_CLASS = BaseResponseEntity.class;

	private static final Class<?> DEF_ERROR_CLASS = ErrorEntity.class;

	/**
	 * Set through setCallbackHash; it is part of equals and of serialization but not of hashCode.
	 */
	private int mCallbackHash;

	private ContentType mContentType;

	private Class<?> mErrorClass;

	private ActionMethod mMethod;

	private String mPath;

	/**
	 * Filled by prepareAction; getQueryMap hands out this same map, so changes made by callers
	 * show up in getQueryParams.
	 */
	protected Map<String, String> pQueryMap;

	/**
	 * Null until initEntity is called; getRequestEntity returns null while it is unset.
	 */
	protected RequestEntityBuilder<E> pRequestEntityBuilder;

	private Class<?> mReturnClass;

	public enum ActionMethod {
		GET, POST, DELETE, PUT
	}

	public enum ContentType {

		/**
		 * Each constant carries the MIME type string returned by getContentType.
		 */
		JSON("application/json"), IMAGE("image/jpeg");

		String contentType;

		ContentType(String type) {
			contentType = type;
		}

		public String getContentType() {
			return contentType;
		}
	}

	public AbsNetworkAction() {
		this(EMPTY_STR);
	}

	public AbsNetworkAction(String path) {
		this(path, DEF_METHOD);
	}

	public AbsNetworkAction(String path, ActionMethod method) {
		this(path, method, DEF_RETURN_CLASS);
	}

	public AbsNetworkAction(String path,
			ActionMethod method,
			Class<?> returnClass) {
		this(path, method, returnClass, DEF_ERROR_CLASS);
	}

	public AbsNetworkAction(String path,
			ActionMethod method,
			Class<?> returnClass,
			Class<?> errorClass) {
		this(path, method, returnClass, errorClass, DEF_CONTENT_TYPE);
	}

	public AbsNetworkAction(String path,
			ActionMethod method,
			Class<?> returnClass,
			Class<?> errorClass,
			ContentType contentType) {
		mPath = path;
		mReturnClass = returnClass;
		// Created here so prepareAction can add to it straight away; readExternal replaces it with
		// the deserialized map.
		pQueryMap = new HashMap<String, String>();
		mContentType = contentType;
		mMethod = method;
		mErrorClass = errorClass;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || !(obj instanceof AbsNetworkAction) ) {
			return false;
		}
		AbsNetworkAction action = (AbsNetworkAction) obj;

		// Compares every field including the callback hash, so two actions that differ only in
		// callback hash are not equal.
		return (mContentType == action.mContentType)
				&& (mErrorClass == null ? action.mErrorClass == null
				: mErrorClass.equals(action.mErrorClass))
				&& (mMethod == action.mMethod)
				&& (mPath == null ? action.mPath == null
				: mPath.equals(action.mPath))
				&& (mReturnClass == null ? action.mReturnClass == null
				: mReturnClass.equals(action.mReturnClass))
				&& (pQueryMap == null ? action.pQueryMap == null
				: pQueryMap.equals(action.pQueryMap))
				&& (pRequestEntityBuilder == null ? action.pRequestEntityBuilder == null
				: pRequestEntityBuilder.equals(action.pRequestEntityBuilder))
				&& action.mCallbackHash == this.mCallbackHash;
	}

	@Override
	public int getCallbackHash() {
		return mCallbackHash;
	}

	@Override
	public ContentType getContentType() {
		return mContentType;
	}

	@Override
	public Class<?> getErrorClass() {
		return mErrorClass;
	}

	@Override
	public ActionMethod getMethod() {
		return mMethod;
	}

	@Override
	public String getPath() {
		return mPath;
	}

	public Map<String, String> getQueryMap() {
		return pQueryMap;
	}

	@Override
	public String getQueryParams() {
		String result = EMPTY_STR;
		// A null or empty map gives the empty string.
		if ((pQueryMap == null) || pQueryMap.size() == 0) {
			return result;
		}
		// Example: a map holding limit=10 and offset=0 formats to those two pairs joined by &,
		// URL-encoded, in HashMap iteration order rather than insertion order.
		List<NameValuePair> props = new ArrayList<NameValuePair>(
				pQueryMap.size());
		Set<String> keys = pQueryMap.keySet();
		for (String k : keys) {
			props.add(new BasicNameValuePair(k, pQueryMap.get(k)));
		}
		result = URLEncodedUtils.format(props, null);
		return result;
	}

	@Override
	public E getRequestEntity() {
		return pRequestEntityBuilder != null ? pRequestEntityBuilder.getEntity() : null;
	}

	@Override
	public Class<?> getReturnClass() {
		return mReturnClass;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result)
				+ ((mContentType == null) ? 0 : mContentType
						.hashCode());
		result = (prime * result)
				+ ((mErrorClass == null) ? 0 : mErrorClass
						.hashCode());
		result = (prime * result)
				+ ((mMethod == null) ? 0 : mMethod.hashCode());
		result = (prime * result) + ((mPath == null) ? 0 : mPath.hashCode());
		result = (prime * result)
				+ ((mReturnClass == null) ? 0 : mReturnClass
						.hashCode());
		result = (prime * result)
				+ ((pQueryMap == null) ? 0 : pQueryMap.hashCode());
		result = (prime * result)
				+ ((pRequestEntityBuilder == null) ? 0 : pRequestEntityBuilder.hashCode());
		return result;
	}

	@Override
	public void initEntity(RequestEntityBuilder<E> builderInstance) {
		RaveLog.d(TAG, "initEntity:" + builderInstance);
		// Replaces any earlier builder.
		this.pRequestEntityBuilder = builderInstance;
	}

	@Override
	public void prepareAction(Map<String, String> params) {
		// Existing keys are overwritten by the new values.
		pQueryMap.putAll(params);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		RaveLog.d(TAG, TAG + " readExternal:" + getRequestEntity());
		// Read in exactly the order writeExternal writes: query map, builder, path, method,
		// content type, return class, error class, then the callback hash as an int.
		pQueryMap = (Map<String, String>) in.readObject();
		pRequestEntityBuilder = (RequestEntityBuilder<E>) in.readObject();
		mPath = (String) in.readObject();
		mMethod = (ActionMethod) in.readObject();
		mContentType = (ContentType) in.readObject();
		mReturnClass =  (Class<?>) in.readObject();
		mErrorClass = (Class<?>) in.readObject();
		mCallbackHash = in.readInt();
	}

	@Override
	public void setCallbackHash(int callbackHash) {
		mCallbackHash = callbackHash;
	}

	@Override
	public String toString() {
		return "AbsNetworkAction [mPath=" + mPath + ", mMethod=" + mMethod
				+ ", mReturnClass=" + mReturnClass + ", mContentType="
				+ mContentType + ", mErrorClass=" + mErrorClass
				+ ", pQueryMap=" + pQueryMap
				+ ", pRequestEntityBuilder=" + pRequestEntityBuilder + "]";
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		RaveLog.d(TAG, TAG + " writeExternal:" + getRequestEntity());
		// This order defines the stream layout readExternal expects; changing one side alone
		// breaks deserialization for every subclass.
		out.writeObject(pQueryMap);
		out.writeObject(pRequestEntityBuilder);
		out.writeObject(mPath);
		out.writeObject(mMethod);
		out.writeObject(mContentType);
		out.writeObject(mReturnClass);
		out.writeObject(mErrorClass);
		out.writeInt(mCallbackHash);
	}

}
