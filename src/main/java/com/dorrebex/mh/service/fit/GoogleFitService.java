/*
 * Keeps one GoogleApiClient for the Fitness History API, with activity read/write scope, and
 * relays its connection outcome to a single listener. getInstance builds the instance on the
 * application context and rebuilds it whenever a different application context is passed in.
 * Callers register a FitConnectionCallback and then call connect(). onConnected and
 * onConnectionFailed are forwarded to that callback, while a suspension is only logged.
 * getApiClient exposes the client for History API calls.
 */
package com.dorrebex.mh.service.fit;

import android.content.Context;
import android.os.Bundle;

import com.dorrebex.mh.util.KLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;

/**
 * Google Fit 连接（History API），单例，按 application context 创建
 */
public class GoogleFitService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Shared instance, read and replaced only inside the synchronized getInstance.
     */
    private static GoogleFitService instance;

    private final Context mContext;
    private final GoogleApiClient mApiClient;
    /**
     * Only one listener is kept: a later setConnectionCallback replaces the earlier one, and null
     * stops forwarding.
     */
    private FitConnectionCallback mConnectionCallback;

    public interface FitConnectionCallback {
        void onConnected();

        void onConnectionFailed(ConnectionResult connectionResult);
    }

    /**
     * Registers this object for both connection callbacks, so every result is routed through
     * onConnected and onConnectionFailed below.
     */
    private GoogleFitService(Context context) {
        mContext = context;
        mApiClient = new GoogleApiClient.Builder(context)
                .addApi(Fitness.HISTORY_API)
                .addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public static synchronized GoogleFitService getInstance(Context context) {
        // Comparing application contexts rather than the caller's own context means calls from
        // different screens share one client.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new GoogleFitService(appContext);
        }
        return instance;
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    public void setConnectionCallback(FitConnectionCallback callback) {
        mConnectionCallback = callback;
    }

    public void connect() {
        // Calling connect while already connected or connecting does nothing, so an attempt in
        // progress is not restarted.
        if (!mApiClient.isConnected() && !mApiClient.isConnecting()) {
            mApiClient.connect();
        }
    }

    public void reconnect() {
        // Unlike connect(), this is unconditional: the client drops any current connection and
        // connects again.
        mApiClient.reconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        KLog.d("GoogleFitService -- onConnected");
        if (mConnectionCallback != null) {
            mConnectionCallback.onConnected();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The listener is not told about suspensions; it only hears about connected or failed.
        KLog.d("GoogleFitService -- onConnectionSuspended " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        KLog.d("GoogleFitService -- onConnectionFailed " + connectionResult.getErrorCode());
        // The ConnectionResult is passed on unchanged, so the listener can inspect its error code.
        if (mConnectionCallback != null) {
            mConnectionCallback.onConnectionFailed(connectionResult);
        }
    }
}
