/*
 * Asks the server whether a mobile number is already registered and hands the AccountExistBean
 * answer to a BaseParamErrorView. The single value from view.getParam() is cast to String and sent
 * through BaseApi.checkMobileExist. The Observer splits replies into success, a params_invalid
 * toast and a view error, with no separate permission_denied handling.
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

public class MobileExistPresenter extends BasePresenter<BaseParamErrorView<AccountExistBean>> {

    @Override
    public void handle(final BaseActivity act) {
        act.showLoadingDialog();
        // getParam() must hold a String or null, or the cast throws ClassCastException before the
        // request is made.
        BaseApi.checkMobileExist(
                (String) view.getParam(),
                new Observer<Model<AccountExistBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cd.add(d);
                    }

                    @Override
                    public void onNext(Model<AccountExistBean> model) {
                        // A null model is skipped, and the dialog closes in onComplete.
                        if (model == null) {
                            return;
                        }
                        switch (model.getError()) {
                            case "":
                                view.onSuccess(model.getData());
                                break;
                            case "params_invalid":
                                act.showToast("Invalid data ！！");
                                break;
                            default:
                                // Every non-empty code other than params_invalid,
                                // permission_denied included, reaches the view as text.
                                view.onErrorMsg(model.getError());
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e == null) {
                            return;
                        }
                        // Silent returns for these messages leave the dialog up and the view
                        // uninformed.
                        if ("token_expired".equals(e.getMessage())) {
                            return;
                        }
                        if ("has_login".equals(e.getMessage())) {
                            return;
                        }
                        act.hideLoadingDialog();
                        // Offline failures get the network toast, while online ones pass
                        // unknown_error to the view.
                        if (!NetworkUtil.isNetworkConnected(act)) {
                            act.showToast(R.string.tip_network_unavailable);
                            return;
                        }
                        view.onErrorMsg("unknown_error");
                    }

                    @Override
                    public void onComplete() {
                        act.hideLoadingDialog();
                    }
                }
        );
    }
}
