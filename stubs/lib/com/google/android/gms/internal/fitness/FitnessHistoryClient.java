/*
 * Stand-in for the internal client behind com.google.android.gms.fitness.Fitness.HISTORY_API
 * (play-services-fitness, obfuscated there), which no Maven registry serves. A GmsClient of play-services-base
 * that binds Google Play services' Fit History service (same service id, action and descriptor as the real one).
 */
package com.google.android.gms.internal.fitness;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Hands GoogleApiClient a GmsClient, built through API's client builder, that binds the Google
 * Play services History service by its start action and checks it against DESCRIPTOR. A binder
 * with no local interface comes back wrapped as an IInterface whose only method returns that
 * binder, so this stub gives the app no typed History calls of its own.
 */
public final class FitnessHistoryClient extends GmsClient<IInterface> {

    private static final int SERVICE_ID = 57;
    private static final String DESCRIPTOR = "com.google.android.gms.fitness.internal.IGoogleFitHistoryApi";

    private static final Api.ClientKey<FitnessHistoryClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Fitness.API",
            new Api.AbstractClientBuilder<FitnessHistoryClient, Api.ApiOptions.NoOptions>() {
                @Override
                public FitnessHistoryClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                        Api.ApiOptions.NoOptions options,
                                                        GoogleApiClient.ConnectionCallbacks callbacks,
                                                        GoogleApiClient.OnConnectionFailedListener listener) {
                    return new FitnessHistoryClient(context, looper, settings, callbacks, listener);
                }
            }, CLIENT_KEY);

    private FitnessHistoryClient(Context context, Looper looper, ClientSettings settings,
                                 GoogleApiClient.ConnectionCallbacks callbacks,
                                 GoogleApiClient.OnConnectionFailedListener listener) {
        super(context, looper, SERVICE_ID, settings, callbacks, listener);
    }

    @Override
    public int getMinApkVersion() {
        return GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.fitness.HistoryApi";
    }

    @Override
    protected String getServiceDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local != null ? local : () -> binder;
    }
}
