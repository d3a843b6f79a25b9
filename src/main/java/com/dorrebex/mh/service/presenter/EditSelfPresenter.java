/*
 * Sends the view's params through BaseApi.editSelf and reports the string result to a
 * BaseMapErrorView. The Observer sorts each reply by error code: success data goes to
 * view.onSuccess, invalid parameters get a fixed toast, and a denied permission wipes the caches
 * and opens the login screen. Any other server code is forwarded to view.onErrorMsg unchanged.
 * Transport failures either vanish silently for two known messages, show a network toast when
 * offline, or become unknown_error. No loading dialog is used.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class EditSelfPresenter extends BasePresenter<BaseMapErrorView<String>> {

    @Override
    public void handle(BaseActivity act) {
        BaseApi.editSelf(view.getParams(), new Observer<Model<String>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                cd.add(disposable);
            }

            @Override
            public void onNext(Model<String> result) {
                // A null reply produces no callback, so the view is left waiting without any
                // result.
                if (result == null) {
                    return;
                }
                // An empty code is the success case, and the data is passed on as-is.
                switch (result.getError()) {
                    case "":
                        view.onSuccess(result.getData());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    case "permission_denied":
                        // Both caches are wiped before the isFinishing check, so logout state is
                        // cleared even if navigation is skipped.
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (act.isFinishing()) {
                            break;
                        }
                        // The login intent carries entrance 2 and is started from act before
                        // ActManager.get().finishAll() runs.
                        Intent intent = new Intent(act, LoginActivity.class);
                        intent.putExtra("entrance", 2);
                        act.startActivity(intent);
                        ActManager.get().finishAll();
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

                // These two messages are swallowed here with no toast and no view call.
                if ("token_expired".equals(e.getMessage())) {
                    return;
                }

                if ("has_login".equals(e.getMessage())) {
                    return;
                }

                // An offline failure is shown only as a toast and is not forwarded to the view.
                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                    return;
                }
                view.onErrorMsg("unknown_error");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
