/*
 * Stand-in for the Facebook Android SDK 3.x WebDialog (stubs/): Facebook's dialogs cannot be
 * reached from here. Shown with an open session, a requests dialog completes on the main looper
 * as sent: a request id made on the device and, as "to[0]", "to[1]"..., the recipients the
 * parameters' "to" names (none when it names none); without a session it completes with an error.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.security.SecureRandom;

public class WebDialog {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Session session;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
        this.session = session;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.listener = listener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (session == null || !session.isOpened()) {
                    // The SDK throws this when the builder is made; here it reaches the listener
                    // later.
                    listener.onComplete(null, new FacebookException("Attempted to use a Session that was not open."));
                } else {
                    // Completes as sent with no dialog shown; in the SDK the user may cancel
                    // instead.
                    Bundle sent = new Bundle();
                    sent.putString("request", String.valueOf(100000000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 900000000000000L));
                    String to = parameters.getString("to");
                    String[] recipients = to == null || to.length() == 0 ? new String[0] : to.split(",");
                    for (int i = 0; i < recipients.length; i++) {
                        sent.putString("to[" + i + "]", recipients[i]);
                    }
                    listener.onComplete(sent, null);
                }
            }
        });
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class RequestsDialogBuilder {
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.session = session;
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, parameters, listener);
        }
    }
}
