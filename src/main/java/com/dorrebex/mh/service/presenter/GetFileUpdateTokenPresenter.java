/*
 * Obtains an upload token for a file path taken from the view and returns the token bean to the
 * view with that path attached. handle checks the path first and reports "unknown_error" without
 * sending a request when it is null. Replies are sorted by error string, and "permission_denied"
 * clears caches and returns the user to LoginActivity. Transport failures reach the view as error
 * codes ("network_error" or "unknown_error") rather than toasts. No loading dialog is shown or
 * hidden here.
 */
package com.dorrebex.mh.service.presenter;

import android.content.Intent;

import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.api.BaseApi;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.entity.UploadTokenBean;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.NetworkUtil;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class GetFileUpdateTokenPresenter extends BasePresenter<BaseParamErrorView<UploadTokenBean>> {

    @Override
    public void handle(BaseActivity act) {
        // The cast requires the parameter to be a String or null. Any other type throws
        // ClassCastException before the null check.
        String filePath = (String) view.getParam();
        if (filePath == null) {
            view.onErrorMsg("unknown_error");
            return;
        }
        KLog.d(filePath);
        // The literal 3 is passed unchanged as the first argument. The path is not sent with the
        // request and is only kept for the reply.
        BaseApi.getFileUpdateToken(3, new Observer<Model<UploadTokenBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                cd.add(d);
            }

            @Override
            public void onNext(Model<UploadTokenBean> bean) {
                if (bean == null) {
                    return;
                }
                switch (bean.getError()) {
                    case "":
                        // getData() must be non-null here, or setFilePath throws
                        // NullPointerException. The path captured before the request is stored on
                        // the bean, so the view gets the token and the file together.
                        UploadTokenBean tokenFileBean = bean.getData();
                        tokenFileBean.setFilePath(filePath);
                        view.onSuccess(tokenFileBean);
                        break;
                    // Caches are cleared whatever the activity's state. Only the jump to
                    // LoginActivity is skipped when the activity is finishing.
                    case "permission_denied":
                        SpUtil.clearLocalSpCache();
                        MGlobal.get().clearGlobalCache();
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
                        view.onErrorMsg(bean.getError());
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {

                if (e == null) {
                    return;
                }
                String msg = e.getMessage();
                // These two messages end the method silently, so the view gets no error callback
                // for them.
                if ("token_expired".equals(msg) || "has_login".equals(msg)) {
                    return;
                }
                // Connectivity decides the code: "network_error" when offline, "unknown_error"
                // otherwise. Both go to the view instead of a toast.
                if (!NetworkUtil.isNetworkConnected(act)) {
                    view.onErrorMsg("network_error");
                } else {
                    view.onErrorMsg("unknown_error");
                }
            }

            // Nothing happens on completion. All outcomes are reported from onNext or onError.
            @Override
            public void onComplete() {

            }
        });
    }
}
