package co.midalor.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import co.midalor.sdk.system.RavePermissionManager;
import co.midalor.sdk.system.RaveSystemManager;
import co.midalor.util.logger.RaveLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A lightweight RaveFragmentActivity used either as a proxy for
 * startActivityForResult, startIntentSenderForResult or a permission
 * request (forwarding the result and finishing), or as a host for a
 * Fragment class given in the {@link #BUNDLE_KEY_FRAGMENT_CLASS} extra.
 */
public class RaveUniversalActivity extends RaveFragmentActivity {
	private static final String TAG = "RaveUniversalActivity";

	/**
	 * The Serializable Fragment class to load into this activity.
	 */
	public static final String BUNDLE_KEY_FRAGMENT_CLASS = "co.midalor.sdk.RaveUniversalActivity.FragmentClass";
	
	/**
	 * Declared but not read anywhere in this class.
	 */
	public static final String BUNDLE_KEY_VIEW_CLASS = "co.midalor.sdk.RaveUniversalActivity.ViewClass";

	/**
	 * A boolean extra to indicate this RaveUniversalActivity
	 * is invoked as a proxy for onActivityResult or
	 * onRequestPermissionsResult.
	 */
	public static final String BUNDLE_KEY_IS_PROXY = "co.midalor.sdk.RaveUniversalActivity.IsProxy";

	/**
	 * The callback ID for this proxied activity.
	 */
	public static final String BUNDLE_KEY_REQUEST_CODE = "co.midalor.sdk.RaveUniversalActivity.RequestCode";
	
	/**
	 * The proxied activity/Intent to be executed.
	 */
	public static final String BUNDLE_KEY_PROXIED_INTENT = "co.midalor.sdk.RaveUniversalActivity.ProxiedIntent";
	
	/**
	 * Fill-in Intent for the proxied {@link IntentSender}.  If this is present
	 * but {@link #BUNDLE_KEY_PROXIED_INTENT_SENDER} is not present, this
	 * extra is ignored.
	 */
	public static final String BUNDLE_KEY_PROXIED_FILL_IN_INTENT = "co.midalor.sdk.RaveUniversalActivity.FillInIntent";
	
	/**
	 * The proxied {@link IntentSender} to be run.  If present, any proxied
	 * Intent for "startActivityForResult" is ignored.
	 */
	public static final String BUNDLE_KEY_PROXIED_INTENT_SENDER = "co.midalor.sdk.RaveUniversalActivity.IntentSender";
	
	/**
	 * The flags mask and flags values passed to the {@link IntentSender} launch.
	 */
	public static final String BUNDLE_KEY_PROXIED_FLAGS_MASK = "co.midalor.sdk.RaveUniversalActivity.FlagsMask";
	public static final String BUNDLE_KEY_PROXIED_FLAGS_VALUES = "co.midalor.sdk.RaveUniversalActivity.FlagsValues";
	
	/**
	 * The permission to request when run as a proxy.
	 */
	public static final String BUNDLE_KEY_PROXIED_PERMISSION_REQUEST = "co.midalor.sdk.RaveUniversalActivity.ProxiedPermissionRequest";
	
	/**
	 * Decides whether results are forwarded to the proxy callbacks and the activity finishes, or
	 * handled normally.
	 */
	private boolean isProxy = false;
	
	/**
	 * Set once the proxied request is launched and kept across recreation, so a recreated proxy
	 * waits for that request's result instead of launching it again.
	 */
	private boolean proxyInvoked = false;

	private static final String STATE_KEY_PROXY_INVOKED = "co.midalor.sdk.RaveUniversalActivity.ProxyInvoked";
	
	/**
	 * Load a fragment into this activity.
	 * @param fragmentClass
	 */
	private void loadFragment(Class<? extends Fragment> fragmentClass) {
		// Requires a public no-argument constructor; any reflection failure is logged and no
		// fragment is added.
		Constructor<? extends Fragment> fragmentConstructor = null;
		try {
			fragmentConstructor = fragmentClass.getConstructor();
		} catch (NoSuchMethodException e) {
			RaveLog.e(TAG, "No default constructor found loading fragment " + fragmentClass.getCanonicalName());
		}
		
		Fragment fragment = null;
		if (fragmentConstructor != null) {
			try {
				fragment = fragmentConstructor.newInstance();
			} catch (IllegalArgumentException e) {
				RaveLog.e(TAG, "Illegal Argument instantiating fragment " + fragmentClass.getCanonicalName(), e);
			} catch (InstantiationException e) {
				RaveLog.e(TAG, "Instantiation Exception - fragment " + fragmentClass.getCanonicalName(), e);
			} catch (IllegalAccessException e) {
				RaveLog.e(TAG, "Illegal Access Exception instantiating fragment " + fragmentClass.getCanonicalName(), e);
			} catch (InvocationTargetException e) {
				RaveLog.e(TAG, "Invocation Target Exception instantiating fragment " + fragmentClass.getCanonicalName(), e);
			}
		}
		
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Adds into the window content root; the fragment supplies the whole UI.
			fragmentTransaction.add(android.R.id.content, fragment);
			fragmentTransaction.commit();
		}
	}
	
	private void runProxiedIntent() {
		// Defaults to 0 when the extra is missing, and that same code comes back with the result.
		final int requestCode = getIntent().getIntExtra(BUNDLE_KEY_REQUEST_CODE, 0);
		Intent intent = getIntent().getParcelableExtra(BUNDLE_KEY_PROXIED_INTENT);
		IntentSender sender = getIntent().getParcelableExtra(BUNDLE_KEY_PROXIED_INTENT_SENDER);
		// An IntentSender takes priority over a plain proxied Intent. A send failure reports a
		// cancel, as a missing activity does.
		if (sender != null) {
			Intent fillIn = getIntent().getParcelableExtra(BUNDLE_KEY_PROXIED_FILL_IN_INTENT);
			int flagsMask = getIntent().getIntExtra(BUNDLE_KEY_PROXIED_FLAGS_MASK, 0);
			int flagsValues = getIntent().getIntExtra(BUNDLE_KEY_PROXIED_FLAGS_VALUES, 0);
			try {
				startIntentSenderForResult(sender, requestCode, fillIn, flagsMask, flagsValues, 0);
			} catch (IntentSender.SendIntentException e) {
				RaveLog.e(TAG, "Error running proxied startIntentSenderForResult", e);
				RaveSceneContext.fireProxiedActivityResult(requestCode, Activity.RESULT_CANCELED, null);
				finish();
			}
		} else if (intent == null) {
			RaveLog.e(TAG, "No proxied intent specified!");
			// Reports a cancel so the caller still gets a callback even though nothing was
			// launched.
			RaveSceneContext.fireProxiedActivityResult(requestCode, Activity.RESULT_CANCELED, null);
		} else {
			try {
				startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
				RaveLog.e(TAG, "No activity found - ", e);
				RaveSceneContext.fireProxiedActivityResult(requestCode, Activity.RESULT_CANCELED, null);
				finish();
			}
		}
	}
	
	private void runProxiedPermissionRequest(String mPermission) {
		final int requestCode = getIntent().getIntExtra(BUNDLE_KEY_REQUEST_CODE, 0);
		// The grant result arrives in onRequestPermissionsResult, which forwards it and finishes
		// this activity.
		ActivityCompat.requestPermissions(RaveUniversalActivity.this, 
				new String[] {mPermission}, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isProxy) {
			RaveSceneContext.fireProxiedActivityResult(requestCode, resultCode, data);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without SDK initialization the superclass created no scene context, so the activity
		// closes straight away.
		if (RaveSystemManager.isInitializedInternal() == false) {
			finish();
		} else {
			RaveLog.d(TAG, "Universal Activity created");
			proxyInvoked = savedInstanceState != null && savedInstanceState.getBoolean(STATE_KEY_PROXY_INVOKED);
			if (proxyInvoked) {
				RaveLog.d(TAG, "Proxy has already been invoked");
				// The result of the request launched before recreation comes to this instance.
				isProxy = true;
			} else {
				// Fullscreen without a title bar
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				if (getIntent().getBooleanExtra(BUNDLE_KEY_IS_PROXY, false)) {
					isProxy = true;
					
					final String proxiedRequestPermission = RaveUniversalActivity.this
							.getIntent().getStringExtra(BUNDLE_KEY_PROXIED_PERMISSION_REQUEST);

					proxyInvoked = true;
					// A permission request takes priority over any proxied intent.
					if (proxiedRequestPermission != null) {
						runProxiedPermissionRequest(proxiedRequestPermission);
					} else {
						runProxiedIntent();
					}
				} else {
					isProxy = false;
					
					// Unchecked cast; a serializable extra that is not a Fragment class causes a
					// failure here or at instantiation.
					@SuppressWarnings("unchecked")
					Class<? extends Fragment> fragmentClass = 
							(Class<? extends Fragment>) getIntent().getSerializableExtra(
									BUNDLE_KEY_FRAGMENT_CLASS);
					
					if (fragmentClass != null) {
						loadFragment(fragmentClass);
					} else {
						RaveLog.e(TAG, 
								"No Fragment specified at with Intent extra key BUNDLE_KEY_FRAGMENT_CLASS.");
					}
				}
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_KEY_PROXY_INVOKED, proxyInvoked);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (isProxy) {
			RavePermissionManager.onRequestPermissionsResult(
					requestCode, permissions, grantResults);
			finish();
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
