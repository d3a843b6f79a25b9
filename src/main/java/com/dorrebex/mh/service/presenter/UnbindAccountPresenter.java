/*
 * Unbinds an account by passing the view's single parameter, cast to String, to
 * BaseApi.unbindAccount, with a loading dialog shown until a reply or failure. The reply's error
 * code selects the outcome. Empty reaches view.onSuccess and params_invalid a toast;
 * permission_denied clears the SpUtil and MGlobal caches and reopens LoginActivity, and any other
 * code goes to view.onErrorMsg. Failures pass through onError, which skips null and two known
 * messages before hiding the dialog and checking the network.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UnbindAccountPresenter extends BasePresenter<BaseParamErrorView<String>> {
    @Override
    public void handle(final BaseActivity act) {
        act.showLoadingDialog();
        // getParam is cast to String, so the view must supply a String here or the cast throws
        // ClassCastException.
        BaseApi.unbindAccount((String) view.getParam(), new Observer<Model<String>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                cd.add(disposable);
            }

            @Override
            public void onNext(Model<String> response) {
                if (null == response) {
                    return;
                }
                // an empty error code means success
                switch (response.getError()) {
                    case "":
                        view.onSuccess(response.getData());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    case "permission_denied":
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        // The isFinishing guard skips navigation for a closing activity, while the
                        // caches above are still cleared.
                        if (!act.isFinishing()) {
                            Intent intent = new Intent(act, LoginActivity.class);
                            intent.putExtra("entrance", 2);
                            // The login screen is started before ActManager.finishAll closes the
                            // open activities.
                            act.startActivity(intent);
                            ActManager.get().finishAll();
                        }
                        break;
                    default:
                        view.onErrorMsg(response.getError());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (null == throwable) {
                    return;
                }

                if ("token_expired".equals(throwable.getMessage())) {
                    return;
                }
                if ("has_login".equals(throwable.getMessage())) {
                    return;
                }

                act.hideLoadingDialog();
                // No connection gives the network toast; a failure while connected gives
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
        });
    }
}
