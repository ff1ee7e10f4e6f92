/*
 * Sets up and owns the process-wide SDK state as a singleton. init must run before most other
 * methods: it checks manifest permissions, builds a session mediator with the database and
 * controller registry, loads and validates settings, registers the server and the API controllers,
 * and creates the long-lived helpers. The per-feature managers are then built lazily from that
 * mediator by their getters. onStart and onStop tie scene and scheduler work to the activity
 * lifecycle. destroy closes the session and drops the singleton so a later getInstance starts
 * fresh.
 */
package co.midalor.sdk.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.RootViewSource;
import co.midalor.sdk.login.LoginProvider;
import co.midalor.sdk.login.RaveLoginStatusListener;
import co.midalor.sdk.system.cache.RaveCachePolicy;
import co.midalor.sdk.system.config.JsonSettingsLoader;
import co.midalor.sdk.system.config.ManifestSettingsLoader;
import co.midalor.sdk.system.dao.DaoMaster;
import co.midalor.sdk.system.db.DbOpenHelper;
import co.midalor.sdk.system.net.RaveServerGateway;
import co.midalor.sdk.system.net.ServerType;
import co.midalor.sdk.system.net.action.v2.CommonApiController;
import co.midalor.sdk.system.net.action.v2.applications.ApplicationApiController;
import co.midalor.sdk.system.net.action.v2.auth.AuthApiController;
import co.midalor.sdk.system.net.action.v2.me.MeApiController;
import co.midalor.sdk.system.net.action.v2.users.UserApiController;
import co.midalor.sdk.system.net.controllers.AbsApiController;
import co.midalor.sdk.system.net.controllers.ManagersController;
import co.midalor.sdk.system.net.servers.rave.RaveServer;
import co.midalor.sdk.system.scheduler.RaveScheduler;
import co.midalor.sdk.ui.RaveSceneClient;
import co.midalor.sdk.ui.RaveSceneViewManager;
import co.midalor.util.logger.RaveLog;

import de.greenrobot.dao.AbstractDao;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RaveSystemManager
{

    private static volatile RaveSystemManager mInstance;
    private static final Object mLock = new Object();

    private static final String TAG = RaveSystemManager.class.getSimpleName();
    private static final String DB_NAME = "rave-core-db";

    /**
     * Static, so it is kept apart from any one instance; it is only changed by the setter and by
     * destroy, and onStart does nothing until it is true.
     */
    private static boolean isInitializedInternal = false;
    /**
     * Network permissions that must be declared on every API level.
     */
    private static final String[] requiredAutoGrantPermissions = new String[] { Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE };

    /**
     * Extra permissions checked only on API 22 and below.
     */
    private static final String[] requiredOldAPIPermissions = new String[] { Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private RaveApplicationManager mApplicationManager;
    private RaveSessionManager mAuthManager;
    private RaveCachePolicy cachePolicy;
    private RaveCommonManager mCommonManager;
    private RaveConfigManager mConfigManager;
    private Activity mCurrentActivity;
    private RaveLoginStatusListener loginListener;
    private RaveLoginManager loginManager;
    private ManagersController mManagerController;
    private RaveMeManager mMeManager;
    private RaveSessionMediator mMediator;
    private RaveUserManager mUserManager;
    private RootViewSource rootViewSource;
    private RaveSceneViewManager sceneViewManager;
    private RaveSceneClient sceneClient;
    private RaveServerGateway serverGateway;
    private RaveScheduler scheduler;
    /**
     * Keyed by each provider's type string, so adding a second provider with the same type
     * replaces the first.
     */
    private Map<String, LoginProvider> loginProviders = new HashMap<String, LoginProvider>();

    /**
     * Checks every required permission instead of stopping at the first missing one, so the log
     * lists all gaps in one run; the result is false if any check fails.
     */
    private static boolean checkPermissions(Context context)
    {
        boolean result = true;
        String pkgName = context.getPackageName();
        PackageManager pkgManager = context.getPackageManager();
        for (String s : requiredAutoGrantPermissions)
        {
            if (pkgManager.checkPermission(s, pkgName) != PackageManager.PERMISSION_GRANTED)
            {
                RaveLog.e(TAG, "Required permission: '" + s + "' not granted. Please add this to AndroidManifest.xml");
                result = false;
            }
        }
        // On API 23 and above these permissions are not checked here at all.
        if (android.os.Build.VERSION.SDK_INT <= 22)
        {
            for (String s : requiredOldAPIPermissions)
            {
                if (pkgManager.checkPermission(s, pkgName) != PackageManager.PERMISSION_GRANTED)
                {
                    RaveLog.e(TAG, "Required permission: '" + s + "' not granted. Please add this to AndroidManifest.xml");
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Creates the instance under mLock on first use; after destroy sets it back to null, the next
     * call builds a new, uninitialised instance.
     */
    public static RaveSystemManager getInstance()
    {
        synchronized(mLock)
        {
            if (mInstance == null)
            {
                synchronized(mLock)
                {
                    mInstance = new RaveSystemManager();
                }
            }
        }
        return mInstance;
    }

    private SQLiteDatabase getSQLiteDatabase(Context context)
    {
        // Each call opens a helper on the fixed database name and returns a writable handle; init
        // uses it once to back the DAO session.
        DbOpenHelper helper = new DbOpenHelper(context, DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        return db;
    }

    public static boolean isInitializedInternal()
    {
        return isInitializedInternal;
    }

    public static void setIsInitializedInternal(boolean isInitializedInternal)
    {
        RaveSystemManager.isInitializedInternal = isInitializedInternal;
    }

    private RaveSystemManager()
    {
    }

    public void addLoginProvider(LoginProvider provider)
    {
        // A provider whose type is already present overwrites the earlier one.
        loginProviders.put(provider.getType(), provider);
    }

    /**
     * Empties the table behind the DAO for the given entity class, and does nothing when the
     * session has no DAO for it. It needs init to have run, since it reads the mediator's session.
     */
    public void clearEnityCache(Class<?> clz)
    {
        AbstractDao dao = mMediator.getDaoSession().getDao(clz);
        if (dao != null)
        {
            dao.deleteAll();
        }
    }

    /**
     * Does nothing when no registry exists yet; init creates the registry before its first call
     * here.
     */
    protected void controllerRegistry(Class<? extends AbsApiController<?>> clz) throws IllegalArgumentException,
            NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, Exception
    {
        if (mManagerController != null)
        {
            mManagerController.addToRegistry(clz);
        }
    }

    /**
     * Clears the session id and closes the database, and logs any failure instead of throwing, so
     * the singleton and the flag are reset either way.
     */
    public void destroy()
    {
        if (mMediator != null)
        {
            try
            {
                AuthApiController c = mMediator.getApiController(AuthApiController.class);
                if (c != null)
                {
                    c.setSID(null);
                }
                mMediator.getDaoSession().getDatabase().close();
            }
            catch (Throwable tr)
            {
                RaveLog.e(TAG, tr.getMessage(), tr);
            }
        }
        mInstance = null;
        isInitializedInternal = false;
    }

    public Context getApplicationContext()
    {
        return getMediator().getContext();
    }

    /**
     * The lazily built managers take whatever mediator is current when first asked for; init nulls
     * them so they are rebuilt against the new mediator.
     */
    public RaveApplicationManager getApplicationManager()
    {
        if (mApplicationManager == null)
        {
            mApplicationManager = new RaveApplicationManager(mMediator);
        }
        return mApplicationManager;
    }

    public RaveSessionManager getAuthManager()
    {
        if (mAuthManager == null)
        {
            mAuthManager = new RaveSessionManager(mMediator);
        }
        return mAuthManager;
    }

    public RaveCachePolicy getCachePolicy()
    {
        return cachePolicy;
    }

    public RaveCommonManager getCommonManager()
    {
        if (mCommonManager == null)
        {
            mCommonManager = new RaveCommonManager(mMediator);
        }
        return mCommonManager;
    }

    public RaveConfigManager getConfigManager()
    {
        return mConfigManager;
    }

    public Activity getCurrentActivity()
    {
        return mCurrentActivity;
    }

    /**
     * Needs the mediator's context, so this only works after init unless a manager was set
     * directly.
     */
    public RaveLoginManager getLoginManager()
    {
        if (loginManager == null)
        {
            loginManager = new RaveLoginManager(mMediator.getContext());
        }
        return loginManager;
    }

    public LoginProvider getLoginProvider(String type)
    {
        return loginProviders.get(type);
    }

    public Collection<LoginProvider> getLoginProviders()
    {
        // A live view of the map's values, not a copy.
        return loginProviders.values();
    }

    public RaveMeManager getMeManager()
    {
        if (mMeManager == null)
        {
            mMeManager = new RaveMeManager(mMediator);
        }
        return mMeManager;
    }

    public RaveSessionMediator getMediator()
    {
        return mMediator;
    }

    public <T> T getRegisteredController(Class<T> clz)
    {
        return mManagerController == null ? null : mManagerController.getController(clz);
    }

    public RootViewSource getRootViewSource()
    {
        return rootViewSource;
    }

    public RaveSceneViewManager getSceneViewManager()
    {
        if (sceneViewManager == null)
        {
            sceneViewManager = new RaveSceneViewManager(mMediator.getContext());
        }
        return sceneViewManager;
    }

    public RaveScheduler getScheduler()
    {
        if (scheduler == null)
        {
            scheduler = new RaveScheduler();
        }
        return scheduler;
    }

    public RaveServerGateway getServerGateway()
    {
        return serverGateway;
    }

    public RaveUserManager getUsersManager()
    {
        if (mUserManager == null)
        {
            mUserManager = new RaveUserManager(mMediator);
        }
        return mUserManager;
    }

    /**
     * The order matters: settings must be loaded and validated before the server URL is read, and
     * the registry must be set on the mediator before the API controllers are registered into it.
     */
    public void init(Context context, InputStream configStream) throws Exception
    {
        RaveLog.i(TAG, "Rave Social SDK 2.10.9-306 initializing on " + android.os.Build.MODEL + " API " + android.os.Build.VERSION.SDK_INT);
        if (!checkPermissions(context))
        {
            throw RaveException.exception("Required permissions not set in Android manifest.  Please check log for more info.");
        }
        mMediator = new RaveSessionMediator();
        mMediator.setContext(context);
        mMediator.setDaoSession(new DaoMaster(getSQLiteDatabase(context)).newSession());
        // The manifest is read first and the JSON stream second, and only then are the required
        // settings checked.
        new ManifestSettingsLoader(context).loadSettings();
        new JsonSettingsLoader(context, configStream).loadSettings();
        RaveSettings.checkRequiredSettings();
        String serverUrl = RaveSettings.get(RaveSettings.General.ServerURL);
        // Only one trailing slash is removed; for example "host/api/" is stored back as
        // "host/api", and "host/api//" becomes "host/api/".
        if (serverUrl.endsWith("/"))
        {
            serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
            RaveSettings.set(RaveSettings.General.ServerURL, serverUrl);
        }
        // Built from the application context rather than the passed context.
        mManagerController = new ManagersController(context.getApplicationContext());
        mMediator.setManagersController(mManagerController);
        mManagerController.getServiceManager().registerServerByType(ServerType.RAVE, new RaveServer(context));
        controllerRegistry(AuthApiController.class);
        controllerRegistry(MeApiController.class);
        controllerRegistry(UserApiController.class);
        controllerRegistry(CommonApiController.class);
        controllerRegistry(ApplicationApiController.class);
        // The gateway and the scene client are replaced on every init, while the config, login,
        // scene view and cache objects below are kept if they already exist.
        serverGateway = new RaveServerGateway(context);
        // Reset so the getters recreate these managers with the mediator built by this init.
        mAuthManager = null;
        mMeManager = null;
        mUserManager = null;
        mCommonManager = null;
        mApplicationManager = null;
        scheduler = null;
        if (mConfigManager == null)
        {
            mConfigManager = new RaveConfigManager(context, mMediator);
        }
        if (loginManager == null)
        {
            loginManager = new RaveLoginManager(context);
        }
        // Hands a listener that was set before any login manager existed to the manager, then
        // drops the parked copy.
        if (loginListener != null)
        {
            loginManager.setLoginStatusListener(loginListener);
            loginListener = null;
        }
        if (sceneViewManager == null)
        {
            sceneViewManager = new RaveSceneViewManager(context);
        }
        if (cachePolicy == null)
        {
            cachePolicy = new RaveCachePolicy(context);
        }
        // Runs on every init, including when an existing cache policy is reused.
        cachePolicy.onRaveInit();
        sceneClient = new RaveSceneClient(context);
    }

    public void loginWith(String type)
    {
        // An unknown type is ignored without any error.
        LoginProvider provider = getLoginProvider(type);
        if (provider != null)
        {
            provider.login();
        }
    }

    public void onStart(Activity activity)
    {
        // Skipped entirely until the initialised flag is set through setIsInitializedInternal;
        // init itself does not set it.
        if (isInitializedInternal())
        {
            getLoginManager().recheckCrossAppLogin();
            getSceneViewManager().onStart(activity);
            getScheduler().checkTasksAndExecute();
            sceneClient.start();
        }
    }

    public void onStop()
    {
        // Uses the scene client created in init.
        sceneClient.stop();
        getSceneViewManager().onStop();
    }

    public void setCurrentActivity(Activity activity)
    {
        mCurrentActivity = activity;
    }

    public void setLoginListener(RaveLoginStatusListener listener)
    {
        // Without a login manager the listener is parked and passed on when init creates one.
        if (loginManager != null)
        {
            loginManager.setLoginStatusListener(listener);
        }
        else
        {
            loginListener = listener;
        }
    }

    public void setLoginManager(RaveLoginManager manager)
    {
        loginManager = manager;
    }

    public void setRootViewSource(RootViewSource source)
    {
        rootViewSource = source;
    }
}
