/*
 * Loads the current user's devices as a map of DeviceUserBean keyed by string and reports it to a
 * BaseErrorView. handle passes no view parameters. It shows a loading dialog and calls
 * BaseApi.getUserDevice, and the Observer dispatches on the Model's error string. Either
 * onComplete or the failure path hides the dialog.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.DeviceUserBean;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.view.BaseErrorView;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.Map;

public class GetUserDevicePresenter extends BasePresenter<BaseErrorView<Map<String, DeviceUserBean>>> {

    @Override
    public void handle(final BaseActivity act) {
        // The dialog shown here stays up through every onNext branch, including the error-code
        // default, until onComplete hides it.
        act.showLoadingDialog();
        BaseApi.getUserDevice(new Observer<Model<Map<String, DeviceUserBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<Map<String, DeviceUserBean>> model) {
                if (model == null) {
                    return;
                }
                switch (model.getError()) {
                    // An empty error string means success, and the map goes to the view as
                    // returned.
                    case "":
                        view.onSuccess(model.getData());
                        break;
                    case "permission_denied":
                        // permission_denied clears stored preferences and the global cache. Then,
                        // unless the activity is finishing, it opens LoginActivity with entrance 2
                        // and calls ActManager.get().finishAll().
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (!act.isFinishing()) {
                            Intent intent = new Intent(act, LoginActivity.class);
                            intent.putExtra("entrance", 2);
                            act.startActivity(intent);
                            ActManager.get().finishAll();
                        }
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    default:
                        // Any other error string is passed to the view unchanged.
                        view.onErrorMsg(model.getError());
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e == null) {
                    return;
                }
                // These two messages end handling with no toast and no view call, and the dialog
                // stays shown.
                if ("token_expired".equals(e.getMessage())) {
                    return;
                }
                if ("has_login".equals(e.getMessage())) {
                    return;
                }
                act.hideLoadingDialog();
                // The connectivity check chooses between the network toast and reporting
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
