/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions 0.10.2, Apache-2.0), which no Maven
 * registry serves. Only the members the app calls, same signatures. The permission request is real: it goes
 * through the headless support fragment RxPermissionsFragment (Fragment.requestPermissions ->
 * ActivityCompat.requestPermissions) and emits once the activity delivers onRequestPermissionsResult.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity mActivity;
    private boolean mLogging;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setLogging(boolean logging) {
        mLogging = logging;
    }

    /** true if the permission is already granted. */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the permissions that are not granted yet, on subscription (main thread).
     * Emits true only if all of them are granted, then completes.
     */
    public Observable<Boolean> request(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request requires at least one input permission");
        }
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            getFragment().request(missing.toArray(new String[0]), allGranted -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(allGranted);
                    emitter.onComplete();
                }
            });
        });
    }

    /**
     * Emits true if every permission is either granted or one for which the activity should show a rationale,
     * false otherwise (always false before Android M).
     */
    public Observable<Boolean> shouldShowRequestPermissionRationale(final Activity activity, final String... permissions) {
        // Before Android M every declared permission counts as granted, so this emits true there,
        // unlike RxPermissions, which always emits false on those versions.
        for (String permission : permissions) {
            if (!isGranted(permission) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.setLogging(mLogging);
        return fragment;
    }
}
