/*
 * Requests heart-rate body-sign data with the view's parameter map and gives the BodySignHeartBean
 * to the view when the error code is empty. On "permission_denied" it clears stored session data
 * and sends the user back to login. Other codes and failures become toasts. The loading dialog is
 * hidden but never shown here. When multiRequestNum is present, it is shared with sibling requests
 * so the dialog stays until all of them have completed.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.BodySignHeartBean;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class BodySignHeartPresenter extends BasePresenter<BaseMapView<BodySignHeartBean>> {

    @Override
    public void handle(final BaseActivity act) {
        // Without a shared counter the request runs on its own, and onComplete hides the dialog
        // unconditionally.
        if (multiRequestNum != null) {
            multiRequestNum.addAndGet(1);
        }
        BaseApi.bodySignHeart(view.getParams(), new Observer<Model<BodySignHeartBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<BodySignHeartBean> stringModel) {
                if (stringModel == null) {
                    return;
                }
                switch (stringModel.getError()) {
                    case "":
                        view.onSuccess(stringModel.getData());
                        break;
                    case "permission_denied":
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
                        // A finishing activity cannot reliably start another one, so navigation is
                        // skipped then; the caches above are cleared either way.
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
                        // The error code itself is dropped; the view's onSuccess is simply never
                        // called for this request.
                        act.showToast(R.string.tip_load_fail);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e == null) {
                    return;
                }
                if ("token_expired".equals(e.getMessage()))
                    return;
                if ("has_login".equals(e.getMessage()))
                    return;

                // This is the only cleanup on failure, since onComplete will not follow an error.
                act.hideLoadingDialog();
                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                } else {
                    act.showToast(R.string.tip_load_fail);
                }
            }

            @Override
            public void onComplete() {
                // decrementAndGet returns the new value, so the check is true only for the
                // completion that brings the shared count to zero or below. Example: with two
                // requests the count goes 2 to 1 (dialog stays), then 1 to 0 (dialog hidden).
                if (multiRequestNum == null || multiRequestNum.decrementAndGet() <= 0) {
                    act.hideLoadingDialog();
                }
            }
        });
    }
}
