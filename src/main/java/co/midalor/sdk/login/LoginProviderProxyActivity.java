/*
 * Wraps a LoginProvider as an Activity so that code which launches activities for a result goes
 * through the provider's own routing, which picks a scene context, a Rave activity or a proxy.
 */
package co.midalor.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

public class LoginProviderProxyActivity extends Activity {

    private LoginProvider provider;

    public LoginProviderProxyActivity(LoginProvider provider, Context context) {
        this.provider = provider;
        // Attaching the given context lets this instance, which the system never started, answer
        // Context calls through it.
        attachBaseContext(context);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The launch is delegated rather than made from this instance, so results follow the
        // provider's routing.
        this.provider.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode,
                                           Intent fillInIntent, int flagsMask, int flagsValues,
                                           int extraFlags) throws IntentSender.SendIntentException {
        this.provider.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }
}
