/*
 * Binds FeedbackActivity's two text fields from the given root view and routes debounced clicks on
 * tv_send to onViewClicked. unbind clears the fields and the listener, and throws if it is run
 * twice.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_send, "method 'onViewClicked'");
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The activity's handler takes no arguments, so the clicked view is not passed on.
                target.onViewClicked();
            }
        });
    }

    private View sendView;

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.etContent = null;
        target.etContact = null;
        // Detaching the listener drops the view's link back to the activity.
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
