/*
 * Fetches a token through BaseApi.getToken, which takes no parameters from the view, and reports
 * the TokenBean to a BaseErrorView. An empty error code goes to onSuccess and params_invalid to a
 * toast; any other code closes the dialog and goes to onErrorMsg. onError has no message filters,
 * and when there is no network it also finishes the activity.
 */
package com.dorrebex.mh.service.presenter;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.entity.TokenBean;
import com.dorrebex.mh.service.view.BaseErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TokenPresenter extends BasePresenter<BaseErrorView<TokenBean>> {
    @Override
    public void handle(final BaseActivity act) {
        act.showLoadingDialog();
        BaseApi.getToken(new Observer<Model<TokenBean>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                cd.add(disposable);
            }

            @Override
            public void onNext(Model<TokenBean> response) {
                if (null == response) {
                    return;
                }
                // an empty error code means success
                switch (response.getError()) {
                    case "":
                        view.onSuccess(response.getData());
                        break;
                    case "params_invalid":
                        act.showToast("Invalid data ！！");
                        break;
                    default:
                        act.hideLoadingDialog();
                        view.onErrorMsg(response.getError());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (null == throwable) {
                    return;
                }
                // Every non-null throwable hides the dialog, since no message is filtered out
                // first.
                act.hideLoadingDialog();
                if (!NetworkUtil.isNetworkConnected(act)) {
                    act.showToast(R.string.tip_network_unavailable);
                    // Without a connection the toast is shown and the activity is finished instead
                    // of getting an error callback.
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
