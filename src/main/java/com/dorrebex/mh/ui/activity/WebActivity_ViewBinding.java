/*
 * Binds the WebView with id webview to WebActivity.mWebView and clears that field again on unbind,
 * which throws if called a second time.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    /**
     * Uses the window's decor view as the root for the lookup.
     */
    public WebActivity_ViewBinding(WebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebActivity_ViewBinding(WebActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        WebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
    }
}
