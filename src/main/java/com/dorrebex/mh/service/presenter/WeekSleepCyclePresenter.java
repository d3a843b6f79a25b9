/*
 * Loads one week of sleep cycle data for a BaseMapView and reports the result on the given
 * activity. handle opens a loading dialog, counts the call on the shared counter when one is set,
 * and sends the view's parameters to BaseApi.weekSleepCycle. The Observer passes data to the view
 * on success and shows toasts on failure. When permission is denied, it sends the user back to
 * login.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.entity.SleepCycleBean;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WeekSleepCyclePresenter extends BasePresenter<BaseMapView<SleepCycleBean>> {

    @Override
    public void handle(final BaseActivity act) {
        act.showLoadingDialog();
        // A null counter means this request is not grouped with others and closes the dialog by
        // itself.
        if (null != multiRequestNum) {
            multiRequestNum.addAndGet(1);//异步请求+1
        }
        BaseApi.weekSleepCycle(view.getParams(), new Observer<Model<SleepCycleBean>>() {

            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<SleepCycleBean> model) {
                if (null == model) {
                    return;
                }
                // Only an empty error string counts as success and reaches the view.
                switch (model.getError()) {
                    case "":
                        view.onSuccess(model.getData());
                        break;

                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;

                    case "permission_denied":
                        // Stored preferences and the global cache are wiped before any navigation,
                        // so login starts from cleared state.
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (!act.isFinishing()) {
                            Intent intent = new Intent(act, LoginActivity.class);
                            intent.putExtra("entrance", 2);
                            act.startActivity(intent);
                            ActManager.get().finishAll();
                        }
                        break;

                    default:
                        act.showToast(R.string.tip_load_fail);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null == e) return;
                // An early return here skips both hiding the dialog and the toast.
                if ("token_expired".equals(e.getMessage()) || "has_login".equals(e.getMessage())) {
                    return;
                }
                act.hideLoadingDialog();
                // Hides the dialog directly; the shared counter is left unchanged on this path.
                act.showToast(NetworkUtil.isNetworkConnected(act) ? R.string.tip_load_fail : R.string.tip_network_unavailable);
            }

            @Override
            public void onComplete() {
                // The dialog closes only when no counter is set or this was the last pending
                // request: a counter at 1 drops to 0 and hides it, one at 2 drops to 1 and keeps
                // it.
                if (null == multiRequestNum || multiRequestNum.decrementAndGet() <= 0) {
                    act.hideLoadingDialog();
                }
            }
        });
    }
}
