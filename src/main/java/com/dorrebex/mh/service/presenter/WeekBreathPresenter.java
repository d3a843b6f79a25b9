/*
 * Loads weekly breath data for the view's parameter map via BaseApi.weekBreath under a loading
 * dialog that several requests can share. When the inherited multiRequestNum counter is set,
 * handle increments it and onComplete decrements it. The dialog is hidden only when the count
 * drops to zero or below, so it stays up until the last request sharing the counter completes.
 * onNext shows data, shows a toast or returns to login, and failures become toasts instead of view
 * callbacks.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.entity.WeekBreathBean;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class WeekBreathPresenter extends BasePresenter<BaseMapView<WeekBreathBean>> {

    @Override
    public void handle(final BaseActivity act) {
        act.showLoadingDialog();
        // Without a counter, this presenter manages the dialog alone. For example, two presenters
        // sharing one counter raise it from 0 to 2; the first onComplete lowers it to 1 and keeps
        // the dialog, and the second lowers it to 0 and hides it.
        if (multiRequestNum != null) {
            multiRequestNum.addAndGet(1);
        }

        BaseApi.weekBreath(view.getParams(), new Observer<Model<WeekBreathBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<WeekBreathBean> mdl) {
                if (mdl == null) {
                    return;
                }

                // An empty code means success. Any unlisted code is shown as a generic
                // load-failure toast rather than forwarded to the view.
                switch (mdl.getError()) {
                    case "":
                        view.onSuccess(mdl.getData());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    case "permission_denied":
                        // Caches are cleared before isFinishing is checked, so the session is
                        // wiped even when no login screen follows.
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (act.isFinishing()) {
                            return;
                        }

                        // The login screen, with entrance 2, is started before finishAll runs.
                        Intent intent = new Intent(act, LoginActivity.class);
                        intent.putExtra("entrance", 2);
                        act.startActivity(intent);
                        ActManager.get().finishAll();
                        break;
                    default:
                        act.showToast(R.string.tip_load_fail);
                        break;

                }

            }

            @Override
            public void onError(Throwable e) {
                if (e == null) {
                    return;
                }

                // These two codes return before hiding the dialog and show nothing.
                if ("token_expired".equals(e.getMessage())) {
                    return;
                }

                if ("has_login".equals(e.getMessage())) {
                    return;
                }

                // The dialog is hidden here directly, without reading or changing multiRequestNum.
                act.hideLoadingDialog();

                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                    return;
                }

                act.showToast(R.string.tip_load_fail);

            }

            @Override
            public void onComplete() {
                // With a null counter the dialog is always hidden; otherwise only the call that
                // brings the count to zero or below hides it.
                if (multiRequestNum == null || multiRequestNum.decrementAndGet() <= 0) {
                    act.hideLoadingDialog();
                }

            }
        });

    }

}
