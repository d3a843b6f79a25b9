/*
 * Shows a statement page in a WebView, with a close icon in place of the back arrow. initView sets
 * up the WebView and loads Const.STATEMENT_URL. It also attaches a chrome client that feeds page
 * progress into the progress bar and a view client that keeps link loads inside the WebView. The
 * close icon goes through onBackClick, which pairs the superclass back handling with a bottom exit
 * animation.
 */
package com.dorrebex.mh.ui.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.ui.base.BaseActivity;

public class StatementActivity extends BaseActivity {

    /**
     * Right-hand title icon, turned into the close button in initView; its click reaches
     * onViewClicked.
     */
    @BindView(R.id.aiv_activity_right)
    AppCompatImageView aivActivityRight;
    @BindView(R.id.webView_statement)
    WebView webViewStatement;
    @BindView(R.id.web_load_progressBar)
    ProgressBar webLoadProgressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statement;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_statement);
    }

    @Override
    protected void initActivity() {


    }

    @Override
    protected void initView() {
        // The inherited back arrow is hidden and the right icon takes over, so this screen is left
        // through the close icon.
        aivActivityBack.setVisibility(View.GONE);
        aivActivityRight.setVisibility(View.VISIBLE);
        aivActivityRight.setImageResource(R.drawable.ic_activity_close);
        WebSettings mSettings = webViewStatement.getSettings();
        // All three zoom switches are off, so the page can be neither pinched nor zoomed with
        // on-screen buttons.
        mSettings.setBuiltInZoomControls(false);
        mSettings.setSupportZoom(false);
        mSettings.setDisplayZoomControls(false);
        // Wide viewport plus overview mode lays the page out at its own width, then scales it down
        // to fit the screen.
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        // LOAD_DEFAULT serves cached copies only when HTTP cache headers allow it.
        mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //去掉白屏
        webViewStatement.setBackgroundColor(this.getResources().getColor(R.color.grey_5));
        webViewStatement.loadUrl(Const.STATEMENT_URL);
        webViewStatement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                webLoadProgressBar.setProgress(newProgress);
                // The bar hides only at exactly 100 and nothing shows it again, so later
                // navigations inside the page show no progress.
                if (newProgress == 100) {
                    webLoadProgressBar.setVisibility(View.GONE);
                }
            }
        });
        webViewStatement.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;   //表示把url的加载交给webView自己处理
            }
        });
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // overridePendingTransition affects only the next transition, so it comes after the
        // superclass call that starts it.
        overridePendingTransition(R.anim.anim_blank, R.anim.push_bottom_out);
    }

    @OnClick(R.id.aiv_activity_right)
    public void onViewClicked() {
        onBackClick();
    }
}
