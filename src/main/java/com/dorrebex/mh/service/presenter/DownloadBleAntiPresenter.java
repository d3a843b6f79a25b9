package com.dorrebex.mh.service.presenter;

import a.ae;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.NetworkUtil;

import io.reactivex.a.b_2;
import io.reactivex.h_2;

public class DownloadBleAntiPresenter extends BasePresenter<BaseParamErrorView<ae>> {

    @Override
    public void handle(BaseActivity act) {
        act.showLoadingDialog();
        BaseApi.download(view.getParam().toString(), new h_2<ae>() {
            @Override
            public void onSubscribe(b_2 disposable) {
                cd.a(disposable);
            }

            @Override
            public void onNext(ae result) {
                if (result == null) {
                    view.onErrorMsg(null);
                    return;
                }
                view.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                if (e == null) {
                    return;
                }

                if ("token_expired".equals(e.getMessage())) {
                    return;
                }

                if ("has_login".equals(e.getMessage())) {
                    return;
                }

                act.hideLoadingDialog();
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
