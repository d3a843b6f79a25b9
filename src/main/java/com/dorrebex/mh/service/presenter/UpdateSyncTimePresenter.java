/*
 * Sends the view's param, converted with toString, to BaseApi.updateSyncTime and reports the
 * outcome to a BaseParamErrorView. The Observer stores its Disposable in the inherited cd. onNext
 * maps the reply's error code to a view callback, a toast or a forced return to login. onError
 * turns failures into error strings for the view. No loading dialog is involved, so onComplete has
 * nothing to do.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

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

/**
 * 同步数据时间戳
 */
public class UpdateSyncTimePresenter extends BasePresenter<BaseParamErrorView<String>> {


    @Override
    public void handle(final BaseActivity act) {
        // Any param type works here, since only its toString result is sent.
        BaseApi.updateSyncTime(view.getParam().toString(), new Observer<Model<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<String> mdl) {
                if (mdl == null) {
                    return;
                }

                // Codes are compared exactly. Empty is success, two codes get special handling,
                // and the rest reach onErrorMsg as the server sent them.
                switch (mdl.getError()) {
                    case "":
                        view.onSuccess(mdl.getError());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    case "permission_denied":
                        // Local and global caches are cleared first, so they are gone even when
                        // act is already finishing and no login screen opens.
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (act.isFinishing()) {
                            return;
                        }
                        // The login screen is launched with entrance 2 before finishAll runs.
                        Intent intent = new Intent(act, LoginActivity.class);
                        intent.putExtra("entrance", 2);
                        act.startActivity(intent);
                        ActManager.get().finishAll();
                        break;
                    default:
                        view.onErrorMsg(mdl.getError());
                        break;
                }

            }

            @Override
            public void onError(Throwable e) {
                if (e == null) {
                    return;
                }

                // This code and the next return without any view callback.
                if ("token_expired".equals(e.getMessage())) {
                    return;
                }

                if ("has_login".equals(e.getMessage())) {
                    return;
                }

                // Offline failures reach the view as the code "network_error" rather than as a
                // toast. Any other failure becomes "unknown_error".
                if (!NetworkUtil.isNetworkConnected(act)) {
                    view.onErrorMsg("network_error");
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
