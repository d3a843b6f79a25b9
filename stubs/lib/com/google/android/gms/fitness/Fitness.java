/*
 * Stand-in for com.google.android.gms.fitness.Fitness (play-services-fitness), which no Maven registry serves.
 * Only the fields the app uses, with the real API's shape: HISTORY_API is an Api<NoOptions> for
 * GoogleApiClient.Builder.addApi whose client binds the History service of Google Play services
 * (see com.google.android.gms.internal.fitness.FitnessHistoryClient); the scope is the real OAuth scope.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.fitness.FitnessHistoryClient;

public class Fitness {

    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = FitnessHistoryClient.API;

    public static final Scope SCOPE_ACTIVITY_READ_WRITE = new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE);

    private Fitness() {
    }
}
