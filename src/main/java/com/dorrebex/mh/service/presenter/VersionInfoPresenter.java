/*
 * Asks BaseApi.getVersionInfo about the version string held by the view and passes the VersionBean
 * back while a loading dialog is shown. onSubscribe stores the Disposable in the inherited cd,
 * onNext handles the reply's error code, and onComplete or onError hides the dialog. Unlike the
 * other presenters here, it has no return-to-login branch and no special token codes.
 */
package com.dorrebex.mh.service.presenter;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.entity.VersionBean;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.NetworkUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class VersionInfoPresenter extends BasePresenter<BaseParamErrorView<VersionBean>> {

    @Override
    public void handle(final BaseActivity act) {
        act.showLoadingDialog();
        // The view's param must be a String, or the cast throws before the request starts.
        BaseApi.getVersionInfo((String) view.getParam(), new Observer<Model<VersionBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<VersionBean> mdl) {
                if (mdl == null) {
                    return;
                }

                // Only success and params_invalid are singled out, so a code like
                // permission_denied reaches the view through onErrorMsg.
                switch (mdl.getError()) {
                    case "":
                        view.onSuccess(mdl.getData());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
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

                // Every non-null error hides the dialog; no error message is skipped here.
                act.hideLoadingDialog();

                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                    // When offline, the toast is followed by finishing act, so the screen closes
                    // instead of reporting to the view.
                    act.finish();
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
