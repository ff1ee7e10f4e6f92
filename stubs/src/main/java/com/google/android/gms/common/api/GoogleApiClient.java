/*
 * Stand-in for Google Play services' GoogleApiClient (stubs/): Play services cannot be reached from
 * here. connect() always succeeds: the client turns connected and the registered callbacks hear
 * onConnected on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Play services calls onConnected at once for a callback registered while the client is already
 * connected, but in this stub such a callback hears no onConnected.
 */
public class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        if (callbacks != null) {
            this.callbacks.add(callbacks);
        }
    }

    public Context getContext() {
        return context;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<ConnectionCallbacks> toCall;
                synchronized (GoogleApiClient.this) {
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = true;
                    toCall = new ArrayList<ConnectionCallbacks>(callbacks);
                }
                for (ConnectionCallbacks callback : toCall) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public synchronized void disconnect() {
        connecting = false;
        connected = false;
    }

    public synchronized void registerConnectionCallbacks(ConnectionCallbacks listener) {
        if (!callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    public synchronized void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.remove(listener);
    }

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    /** Scopes and APIs are taken as given; the stand-in grants them all. */
    public static final class Builder {
        private final Context context;
        private final ConnectionCallbacks connectedListener;

        /**
         * The failure listener is dropped here, so onConnectionFailed is never called, unlike Play
         * services, which calls it when a connection fails.
         */
        public Builder(Context context, ConnectionCallbacks connectedListener,
                OnConnectionFailedListener connectionFailedListener) {
            this.context = context;
            this.connectedListener = connectedListener;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectedListener);
        }
    }
}
