/*
 * Submits the view's parameters to BaseApi.registerByEmail and returns a LoginRegisterBean or an
 * error code to the view. It uses no multiRequestNum counter, so onComplete always hides the
 * loading dialog. It has no permission_denied branch, so that code reaches view.onErrorMsg like
 * any other non-empty code.
 */
package com.dorrebex.mh.service.presenter;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.LoginRegisterBean;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RegisterByEmailPresenter extends BasePresenter<BaseMapErrorView<LoginRegisterBean>> {

    @Override
    public void handle(BaseActivity act) {
        act.showLoadingDialog();
        BaseApi.registerByEmail(view.getParams(), new Observer<Model<LoginRegisterBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                cd.add(disposable);
            }

            @Override
            public void onNext(Model<LoginRegisterBean> bean) {
                if (bean == null) return;
                // The code must be non-null here, since switching on a null String throws
                // NullPointerException.
                switch (bean.getError()) {
                    case "": {
                        view.onSuccess(bean.getData());
                        break;
                    }
                    case "params_invalid": {
                        act.showToast("Invalid data ！！");
                        break;
                    }
                    default: {
                        view.onErrorMsg(bean.getError());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e == null) return;
                // These two messages end the callback before the dialog or view is touched.
                if ("token_expired".equals(e.getMessage())) return;
                if ("has_login".equals(e.getMessage())) return;
                act.hideLoadingDialog();
                // Offline at failure time gets a network toast; otherwise the view receives
                // unknown_error.
                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                } else {
                    view.onErrorMsg("unknown_error");
                }
            }

            @Override
            public void onComplete() {
                // Runs for every completed stream, whatever the reply's code.
                act.hideLoadingDialog();
            }
        });
    }

}
