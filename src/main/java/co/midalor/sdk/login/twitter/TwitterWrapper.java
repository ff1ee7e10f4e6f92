package co.midalor.sdk.login.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.midalor.sdk.RaveSettings;
import co.midalor.util.logger.RaveLog;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs a user in to Twitter with OAuth 1.0a: gets a request token, shows Twitter's sign-in page in
 * a dialog, catches the redirect that carries the verifier, and trades it for an access token,
 * which the {@link Twitter} instance then holds. Network steps run off the UI thread; the listener
 * is called on the UI thread.
 */
public class TwitterWrapper {

	private static final String TAG = "TwitterWrapper";

	public interface DialogListener {
		void onComplete(Bundle values);

		void onCancel();

		void onError(DialogError e);

		void onTwitterError(TwitterError e);
	}

	private final int iconResId;
	private final Twitter twitter;
	/**
	 * Worker threads post through this main-looper handler, so the dialog is built and the
	 * listener called on the UI thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * This is touched only on the UI thread: in showDialog, closeDialog and the cancel listener.
	 */
	private Dialog twitterAccessDialog;

	/**
	 * @param context unused: the sign-in dialog belongs to the activity given to authorize
	 */
	public TwitterWrapper(Context context, int iconResId, String consumerKey, String consumerSecret) {
		this.iconResId = iconResId;
		this.twitter = new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret).build()).getInstance();
	}

	public Twitter getTwitter() {
		return twitter;
	}

	/**
	 * @return the sign-in dialog while it is shown, else null
	 */
	public Dialog getTwitterAccessDialog() {
		return twitterAccessDialog;
	}

	public void setOAuthAccessToken(String token, String tokenSecret) {
		twitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
	}

	public void authorize(final Activity activity, final DialogListener listener) {
		// The callback URL is read on the calling thread before the network work starts.
		final String callbackUrl = RaveSettings.get(RaveSettings.Twitter.CallbackURL);
		// Fetching the request token is network I/O, which Android refuses on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					final RequestToken requestToken = twitter.getOAuthRequestToken(callbackUrl);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// The dialog and WebView must be created on the UI thread.
							showDialog(activity, requestToken, listener);
						}
					});
				} catch (TwitterException e) {
					postTwitterError(listener, "Unable to get a Twitter request token", e);
				} catch (IllegalStateException e) {
					// no consumer key and secret
					postTwitterError(listener, "Unable to get a Twitter request token", e);
				}
			}
		}.start();
	}

	private void showDialog(Activity activity, final RequestToken requestToken, final DialogListener listener) {
		final Dialog dialog = new Dialog(activity);
		// Window features must be requested before setContentView, or the window throws.
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setTitle("Twitter");
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// Twitter's redirect to the callback URL carries oauth_verifier, or "denied" when
				// the user refused. Returning true keeps the WebView from loading the callback
				// URL.
				String verifier = uri.getQueryParameter("oauth_verifier");
				if (verifier != null) {
					closeDialog(dialog);
					fetchAccessToken(requestToken, verifier, listener);
					return true;
				}
				if (uri.getQueryParameter("denied") != null) {
					closeDialog(dialog);
					listener.onCancel();
					return true;
				}
				// All other URLs, such as Twitter's own pages, load normally.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A page that fails to load closes the dialog and is reported as onError, not
				// onCancel.
				closeDialog(dialog);
				listener.onError(new DialogError(description, errorCode, failingUrl));
			}
		});
		// This fires only when the user cancels, for example with the back key. dismiss in
		// closeDialog does not trigger it, so the listener is told once.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				twitterAccessDialog = null;
				listener.onCancel();
			}
		});
		dialog.setContentView(webView);
		// The icon drawable can be set only after the content view and the requested feature.
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, iconResId);
		// This is set before show, so getTwitterAccessDialog returns the dialog for as long as it
		// is visible.
		twitterAccessDialog = dialog;
		dialog.show();
		webView.loadUrl(requestToken.getAuthorizationURL());
	}

	private void closeDialog(Dialog dialog) {
		twitterAccessDialog = null;
		dialog.dismiss();
	}

	private void fetchAccessToken(final RequestToken requestToken, final String verifier, final DialogListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					final Bundle values = new Bundle();
					// Receivers of onComplete read the token and secret under these two keys.
					values.putString("access_token", accessToken.getToken());
					values.putString("secret_token", accessToken.getTokenSecret());
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(values);
						}
					});
				} catch (TwitterException e) {
					postTwitterError(listener, "Unable to get a Twitter access token", e);
				}
			}
		}.start();
	}

	private void postTwitterError(final DialogListener listener, String message, Exception cause) {
		RaveLog.e(TAG, message, cause);
		// The message reads, for example, "Unable to get a Twitter access token: " followed by the
		// cause's message.
		final TwitterError error = new TwitterError(message + ": " + cause.getMessage(), cause);
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onTwitterError(error);
			}
		});
	}

	/**
	 * Forgets the access token and the sign-in page's cookies, so the next authorize asks anew.
	 */
	public void logout() {
		try {
			twitter.setOAuthAccessToken(null);
		} catch (IllegalStateException e) {
			// no consumer key and secret, so no token either
		}
		// This removes every WebView cookie of the app, not only Twitter's.
		CookieManager.getInstance().removeAllCookie();
	}
}
