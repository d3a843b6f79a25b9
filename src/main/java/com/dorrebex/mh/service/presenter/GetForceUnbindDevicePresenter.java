/*
 * Fetches the force-unbind notice, which needs no request parameters, and passes the
 * ForceUnbindNoticeBean to the view when the reply's error string is empty. "permission_denied"
 * clears the local and global caches and sends the user to LoginActivity, "params_invalid" shows a
 * toast, and other codes go to onErrorMsg. On a transport failure, only a lost connection produces
 * a message. handle does not show a loading dialog, but the Observer hides the activity's dialog
 * on completion or failure.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.ForceUnbindNoticeBean;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.view.BaseErrorView;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class GetForceUnbindDevicePresenter extends BasePresenter<BaseErrorView<ForceUnbindNoticeBean>> {

    @Override
    public void handle(BaseActivity act) {
        // The request carries only the Observer, so no view parameter is read.
        BaseApi.getForceUnbindNotice(new Observer<Model<ForceUnbindNoticeBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<ForceUnbindNoticeBean> bean) {
                if (bean == null) return;
                // A switch on a null String throws NullPointerException, so getError() must return
                // a value, with an empty string meaning success.
                switch (bean.getError()) {
                    case "":
                        view.onSuccess(bean.getData());
                        break;
                    case "permission_denied":
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        // Both caches are cleared before this check. A finishing activity only
                        // skips the login navigation.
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
                        view.onErrorMsg(bean.getError());
                        break;
                }
            }

            @Override
            public void onComplete() {
                act.hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (e == null) return;
                String msg = e.getMessage();
                // For these two messages the method returns before hiding the dialog.
                if ("token_expired".equals(msg) || "has_login".equals(msg)) {
                    return;
                }
                act.hideLoadingDialog();
                // Only a missing connection is reported. When the network is up, the failure ends
                // silently after the dialog is hidden.
                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                }
            }
        });
    }
}
