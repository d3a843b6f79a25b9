/*
 * Checks an email address, given as the view's string param, against the server and returns an
 * AccountExistBean to a BaseParamErrorView. A loading dialog is shown around the request. Error
 * codes are sorted with no permission_denied branch, so that code, like any other unlisted one,
 * goes to view.onErrorMsg.
 */
package com.dorrebex.mh.service.presenter;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.AccountExistBean;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.NetworkUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class EmailExistPresenter extends BasePresenter<BaseParamErrorView<AccountExistBean>> {

    @Override
    public void handle(BaseActivity act) {
        act.showLoadingDialog();
        // getParam() must hold a String or null for the cast to succeed.
        BaseApi.checkEmailExist((String)view.getParam(), new Observer<Model<AccountExistBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                cd.add(disposable);
            }

            @Override
            public void onNext(Model<AccountExistBean> result) {
                if (result == null) {
                    return;
                }
                // An empty code delivers the bean. No caches are cleared and no login redirect
                // happens here.
                switch (result.getError()) {
                    case "":
                        view.onSuccess(result.getData());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    default:
                        view.onErrorMsg(result.getError());
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e == null) {
                    return;
                }

                // These two messages return before the dialog is hidden, with nothing shown to the
                // user.
                if ("token_expired".equals(e.getMessage())) {
                    return;
                }

                if ("has_login".equals(e.getMessage())) {
                    return;
                }

                // The dialog is hidden here as well as in onComplete, because a stream that fails
                // ends in onError and never reaches onComplete.
                act.hideLoadingDialog();
                // When offline, the user gets only the toast. Otherwise the view receives
                // unknown_error.
                if (!NetworkUtil.isNetworkConnected(act)){
                    act.showToast(R.string.tip_network_unavailable);
                    return;
                }
                view.onErrorMsg("unknown_error");
            }

            @Override
            public void onComplete() {
                act.hideLoadingDialog();
            }
        });

    }
}
