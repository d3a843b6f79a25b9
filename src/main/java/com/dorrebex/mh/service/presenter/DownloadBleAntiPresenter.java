/*
 * Downloads a raw response body from the address held in the view's param and hands it to a
 * BaseParamErrorView. The request is framed by a loading dialog that onComplete or onError hides.
 * There is no Model wrapper, so no error-code switch applies.
 */
package com.dorrebex.mh.service.presenter;

import okhttp3.ResponseBody;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.NetworkUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class DownloadBleAntiPresenter extends BasePresenter<BaseParamErrorView<ResponseBody>> {

    @Override
    public void handle(BaseActivity act) {
        // The dialog opened here is closed by onComplete, or by onError for failures other than
        // the two silent messages.
        act.showLoadingDialog();
        // getParam() must be non-null, since toString() is called on it to build the address.
        BaseApi.download(view.getParam().toString(), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                cd.add(disposable);
            }

            @Override
            public void onNext(ResponseBody result) {
                // A null body is reported as onErrorMsg(null), so the view must accept a null
                // message.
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

                // These two messages return before the dialog is hidden, and nothing is shown.
                if ("token_expired".equals(e.getMessage())) {
                    return;
                }

                if ("has_login".equals(e.getMessage())) {
                    return;
                }

                act.hideLoadingDialog();
                // When offline, only a toast appears. Other failures reach the view as
                // unknown_error.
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
