/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissionsFragment (RxPermissions 0.10.2, Apache-2.0), which no
 * Maven registry serves. Headless support fragment that asks for permissions and receives
 * onRequestPermissionsResult for RxPermissions.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;

/**
 * A retained headless fragment that keeps one callback per request code and asks with
 * requestPermissions. When the result arrives, it removes that callback and reports a single
 * boolean: true only if every result is granted, and false for an empty result.
 */
public class RxPermissionsFragment extends Fragment {

    interface ResultCallback {
        void onResult(boolean allGranted);
    }

    private final SparseArray<ResultCallback> mPending = new SparseArray<>();
    private int mLastRequestCode;
    private boolean mLogging;

    public RxPermissionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void setLogging(boolean logging) {
        mLogging = logging;
    }

    void request(String[] permissions, ResultCallback callback) {
        // fragment request codes may use the lower 16 bits only
        mLastRequestCode = mLastRequestCode % 0xffff + 1;
        mPending.put(mLastRequestCode, callback);
        log("requestPermissions " + java.util.Arrays.toString(permissions));
        requestPermissions(permissions, mLastRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ResultCallback callback = mPending.get(requestCode);
        if (callback == null) {
            return;
        }
        mPending.remove(requestCode);
        // an interrupted request comes back with empty arrays: nothing was granted
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            log("onRequestPermissionsResult " + permissions[i] + " " + grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        callback.onResult(allGranted);
    }

    private void log(String message) {
        if (mLogging) {
            Log.d(RxPermissions.TAG, message);
        }
    }
}
