/*
 * Submits the view's login parameters through BaseApi.login and passes the LoginRegisterBean
 * result to a BaseMapErrorView. onComplete is empty, so each onNext branch and the onError path
 * must hide the loading dialog themselves. A has_login reply from the server counts as success.
 * There is no permission_denied branch, so that code falls into the default error path.
 */
package com.dorrebex.mh.service.presenter;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.LoginRegisterBean;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.NetworkUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class LoginPresenter extends BasePresenter<BaseMapErrorView<LoginRegisterBean>> {

    @Override
    public void handle(final BaseActivity act) {
        act.showLoadingDialog();
        BaseApi.login(
                view.getParams(),
                new Observer<Model<LoginRegisterBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cd.add(d);
                    }

                    @Override
                    public void onNext(Model<LoginRegisterBean> model) {
                        // A null model returns before any branch, and because onComplete does
                        // nothing, the dialog is not hidden on this path.
                        if (model == null) {
                            return;
                        }
                        switch (model.getError()) {
                            case "":
                            // has_login falls through to the success case, so an already-logged-in
                            // reply still hands its data to the view.
                            case "has_login":
                                act.hideLoadingDialog();
                                view.onSuccess(model.getData());
                                break;
                            case "params_invalid":
                                act.hideLoadingDialog();
                                act.showToast("Invalid data ！！");
                                break;
                            default:
                                act.hideLoadingDialog();
                                // Any other error string reaches the view as is.
                                view.onErrorMsg(model.getError());
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e == null) {
                            return;
                        }
                        // Unlike has_login in onNext, a has_login or token_expired failure returns
                        // here, so the view hears nothing and the dialog stays up.
                        if ("token_expired".equals(e.getMessage())) {
                            return;
                        }
                        if ("has_login".equals(e.getMessage())) {
                            return;
                        }
                        act.hideLoadingDialog();
                        if (!NetworkUtil.isNetworkConnected(act)) {
                            act.showToast(R.string.tip_network_unavailable);
                            return;
                        }
                        view.onErrorMsg("unknown_error");
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );
    }
}
