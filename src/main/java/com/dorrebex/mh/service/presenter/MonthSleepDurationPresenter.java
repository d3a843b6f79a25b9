/*
 * Loads a SleepTimeBean through BaseApi.monthSleepDuration, using the view's parameters, and
 * reacts to the reply on act. handle shows the loading dialog and subscribes an Observer:
 * onSubscribe hands the disposable to cd, onNext branches on the reply's error code, and
 * onComplete or onError hide the dialog. The code decides between success, logout and two kinds of
 * toast.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.entity.SleepTimeBean;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MonthSleepDurationPresenter extends BasePresenter<BaseMapView<SleepTimeBean>> {

    @Override
    public void handle(BaseActivity act) {
        act.showLoadingDialog();
        // Skipped when multiRequestNum is null, in which case onComplete hides the dialog
        // unconditionally.
        if (multiRequestNum != null) multiRequestNum.addAndGet(1);
        BaseApi.monthSleepDuration(view.getParams(), new Observer<Model<SleepTimeBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                cd.add(disposable);
            }

            @Override
            public void onNext(Model<SleepTimeBean> bean) {
                if (bean == null) return;
                // Matching needs a non-null code; the empty string is the success case.
                switch (bean.getError()) {
                    case "": {
                        view.onSuccess(bean.getData());
                        break;
                    }
                    case "permission_denied": {
                        // Preferences and the global cache are wiped first, whether or not act is
                        // still alive.
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        if (!act.isFinishing()) {
                            Intent intent = new Intent(act, LoginActivity.class);
                            intent.putExtra("entrance", 2);
                            act.startActivity(intent);
                            ActManager.get().finishAll();
                        }
                        break;
                    }
                    case "params_invalid": {
                        act.showToast("Invalid data ！！");
                        break;
                    }
                    default: {
                        // Unrecognised codes fall here and show the generic failure text.
                        act.showToast(R.string.tip_load_fail);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e == null) return;
                // An expired token and an existing login are ignored entirely, with no dialog or
                // toast change.
                if ("token_expired".equals(e.getMessage())) return;
                if ("has_login".equals(e.getMessage())) return;
                act.hideLoadingDialog();
                act.showToast(!NetworkUtil.isNetworkConnected(act) ? R.string.tip_network_unavailable : R.string.tip_load_fail);
            }

            @Override
            public void onComplete() {
                // Decrementing only when the counter exists avoids calling it on null; the result
                // must reach zero or below to hide the dialog.
                if (multiRequestNum == null || multiRequestNum.decrementAndGet() <= 0)
                    act.hideLoadingDialog();
            }
        });
    }

}
