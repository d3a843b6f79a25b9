/*
 * Collects feedback text and a contact, either an email or a mobile number, and checks both. It
 * then sends them through AddFeedbackPresenter, whose attached view object reads the stored
 * content and contact fields for the request and closes the screen on success.
 */
package com.dorrebex.mh.ui.activity;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.presenter.AddFeedbackPresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.MUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;

    @BindView(R.id.et_contact)
    EditText etContact;
    /**
     * Trimmed values saved by onViewClicked and read by addFeedbackView.getParams.
     */
    private String contact;
    private String content;

    private AddFeedbackPresenter addFeedbackPresenter;

    @Override
    protected void initActivity() {
        addFeedbackPresenter = new AddFeedbackPresenter();
        addFeedbackPresenter.attachView(addFeedbackView);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the base class tears down the activity.
        addFeedbackPresenter.onStop();
        super.onDestroy();
    }

    @OnClick(R.id.tv_send)
    public void onViewClicked() {
        contact = etContact.getText().toString().trim();
        content = etContent.getText().toString().trim();
        // Checks run in order: content, contact presence, then contact format. The first failure
        // shows its toast and nothing is sent. For example, the contact "abc" passes the empty
        // check but fails both isEmail and isMobileNO.
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.tip_feedback_content));
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            showToast(getString(R.string.tip_feedback_contact));
            return;
        }
        if (!MUtil.isEmail(contact) && !MUtil.isMobileNO(contact)) {
            showToast(getString(R.string.tip_feedback_error));
            return;
        }
        addFeedbackPresenter.handle(context);
    }

    /**
     * 意见反馈请求
     */
    private BaseMapErrorView<String> addFeedbackView = new BaseMapErrorView<String>() {
        // Both values come from the fields set in onViewClicked at the moment of the click.
        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("contact", contact);
            params.put("content", content);
            return params;
        }

        @Override
        public void onSuccess(String s) {
            showToast(getString(R.string.tip_feedback_success));
            context.finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            // The error message is not shown; one fixed failure toast is used.
            showToast(getString(R.string.tip_feedback_fail));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_feedback);
    }
}
