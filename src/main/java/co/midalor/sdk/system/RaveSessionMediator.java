/*
 * Holds the shared session objects (the Android context, the database session, the app
 * configuration and the controller registry) so managers built from one mediator all reach the
 * same instances. Fields are filled by the setters and read back unchanged.
 */
package co.midalor.sdk.system;

import android.content.Context;

import co.midalor.sdk.system.dao.DaoSession;
import co.midalor.sdk.system.net.controllers.ManagersController;

public class RaveSessionMediator
{
	private static final String TAG = "RaveSessionMediator";

	private RaveApplicationConfiguration mAppConfig;
	private Context mContext;
	private DaoSession mDaoSession;
	private ManagersController mManagerController;

	/**
	 * Looks up a registered API controller by class, and returns null instead of failing while no
	 * controller registry has been set.
	 */
	public <T> T getApiController(Class<T> clz) {
		return mManagerController != null ? mManagerController.getController(clz) : null;
	}

	public RaveApplicationConfiguration getApplicationConfig() {
		return mAppConfig;
	}

	public Context getContext() {
		return mContext;
	}

	public DaoSession getDaoSession() {
		return mDaoSession;
	}

	public ManagersController getManagerController() {
		return mManagerController;
	}

	public void setApplicationConfig(RaveApplicationConfiguration config) {
		mAppConfig = config;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setDaoSession(DaoSession session) {
		mDaoSession = session;
	}

	public void setManagersController(ManagersController controller) {
		mManagerController = controller;
	}

}
