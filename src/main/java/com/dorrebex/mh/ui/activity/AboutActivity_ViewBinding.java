/*
 * ButterKnife binding for AboutActivity: the constructor looks up the version text and update
 * button into the activity's fields and sends clicks on the update button and logo to
 * onViewClicked; unbind undoes all of it.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppButton;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View view2131296330;
    private View view2131296698;

    public AboutActivity_ViewBinding(AboutActivity target) {
        // Without an explicit root, views are searched under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if the id is missing, naming the field or method in the
        // message.
        target.tvVersionNumber = Utils.findRequiredViewAsType(source, R.id.tv_version_number, "field 'tvVersionNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_app_update, "field 'tvAppUpdate' and method 'onViewClicked'");
        target.tvAppUpdate = Utils.castView(view, R.id.tv_app_update, "field 'tvAppUpdate'", AppButton.class);
        view2131296698 = view;
        // Debounced, so a rapid repeated click is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.aiv_logo, "method 'onViewClicked'");
        view2131296330 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersionNumber = null;
        target.tvAppUpdate = null;

        // Listeners are removed so the kept views stop referencing the activity.
        view2131296698.setOnClickListener(null);
        view2131296698 = null;
        view2131296330.setOnClickListener(null);
        view2131296330 = null;
    }
}
