/*
 * Sends a status value taken from the view to BaseApi.updateSleepTourismStatus while a loading
 * dialog is shown. On success it mirrors the new state into the MGlobal cache before notifying the
 * view. The Observer's onSubscribe stores the Disposable in the inherited cd, and onNext branches
 * on the reply's error code. The dialog is hidden by onComplete after a normal reply or by onError
 * on failure. The param is captured once in handle and read again inside the callback.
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

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class UpdateSleepTourismStatusPresenter extends BasePresenter<BaseParamErrorView<String>> {

    @Override
    public void handle(final BaseActivity act) {
        // The dialog is shown before the call. onNext never hides it, leaving that to onComplete
        // or onError.
        act.showLoadingDialog();

        // The view's param must be an Integer; otherwise this cast throws before any request is
        // made.
        final Integer param = (Integer) view.getParam();
        BaseApi.updateSleepTourismStatus(param, new Observer<Model<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<String> mdl) {
                if (mdl == null) {
                    return;
                }

                // An empty error code is success. Unlisted codes fall to default and reach the
                // view unchanged.
                switch (mdl.getError()) {
                    case "":
                        // request value 2 maps to cached status 10, request value 1 to 11
                        if (param.intValue() == 2) {
                            MGlobal.get().setSleep_tourism_status(10);

                        } else if (param.intValue() == 1) {
                            MGlobal.get().setSleep_tourism_status(11);

                        }

                        view.onSuccess(mdl.getData());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    case "permission_denied":
                        // Caches are cleared before isFinishing is checked, so they are wiped even
                        // if no navigation follows.
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (act.isFinishing()) {
                            return;
                        }

                        Intent intent = new Intent(act, LoginActivity.class);
                        intent.putExtra("entrance", 2);
                        act.startActivity(intent);
                        // startActivity is issued from act, passing entrance 2 to LoginActivity,
                        // before finishAll runs.
                        ActManager.get().finishAll();
                        break;
                    default:
                        view.onErrorMsg(mdl.getError());
                }

            }

            @Override
            public void onError(Throwable e) {
                // The dialog is hidden first, so it goes away on every failure path, including the
                // silent ones below.
                act.hideLoadingDialog();

                if (e == null) {
                    return;
                }

                // These two codes end the call with no toast and no view callback.
                if ("token_expired".equals(e.getMessage())) {
                    return;
                }

                if ("has_login".equals(e.getMessage())) {
                    return;
                }

                // Offline failures get a toast only; the view hears "unknown_error" only when the
                // network is up.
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
