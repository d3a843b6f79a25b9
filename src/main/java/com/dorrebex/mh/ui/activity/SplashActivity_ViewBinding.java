/*
 * Binds SplashActivity's ad image view from its layout, which requires that view to exist, and
 * unbind clears it. Unbind may run only once.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppImageView;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.mAivAd = Utils.findRequiredViewAsType(source, R.id.aiv_ad, "field 'mAivAd'", AppImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // Repeated unbind calls throw once target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAivAd = null;
    }
}
