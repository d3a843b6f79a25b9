/*
 * Loads one day's sleep-cycle data for a BaseMapView, using view.getParams() as the request input.
 * handle bumps the shared multiRequestNum counter when it exists, so several presenters started
 * together can share one loading dialog. onComplete counts back down, and only the last request to
 * finish hides the dialog. Replies are sorted by error code: data goes to view.onSuccess, invalid
 * parameters give a fixed toast, and a denied permission clears the caches and opens the login
 * screen. Every other code shows a load-failure toast instead of reaching the view.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.DaySleepCycleBean;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class DaySleepCyclePresenter extends BasePresenter<BaseMapView<DaySleepCycleBean>> {

    @Override
    public void handle(BaseActivity act) {
        // The count is raised before the request is issued, so it already includes this call when
        // a sibling's onComplete decrements it. With no counter set, this request's own completion
        // hides the dialog.
        if (multiRequestNum != null) {
            multiRequestNum.addAndGet(1);
        }

        BaseApi.daySleepCycle(view.getParams(), new Observer<Model<DaySleepCycleBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                cd.add(disposable);
            }

            @Override
            public void onNext(Model<DaySleepCycleBean> result) {
                if (result == null) {
                    return;
                }
                // An empty code means success. Unlisted codes never reach the view here, and the
                // user just sees tip_load_fail.
                switch (result.getError()) {
                    case "":
                        view.onSuccess(result.getData());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    case "permission_denied":
                        // The caches are wiped even when act is already finishing; only the
                        // navigation is skipped.
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (act.isFinishing()) {
                            break;
                        }
                        // Entrance 2 is attached, and the login screen is started before
                        // ActManager.get().finishAll() closes the open activities.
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

                // These two messages exit silently, before the dialog-hiding step below is
                // reached.
                if ("token_expired".equals(e.getMessage())) {
                    return;
                }

                if ("has_login".equals(e.getMessage())) {
                    return;
                }

                // A failure hides the dialog at once, without touching multiRequestNum.
                act.hideLoadingDialog();

                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                } else {
                    act.showToast(R.string.tip_load_fail);
                }
            }

            // For example, three presenters sharing the counter raise it to 3. Their completions
            // drop it to 2, 1 and then 0, and only the third completion hides the dialog.
            @Override
            public void onComplete() {
                // Hide the dialog only once the last of the parallel requests has finished
                if (multiRequestNum == null || multiRequestNum.decrementAndGet() <= 0) {
                    act.hideLoadingDialog();
                }
            }
        });
    }
}
