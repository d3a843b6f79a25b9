/*
 * Downloads the splash advert image in the background. It asks the server for the image address
 * and skips the download when that address equals the one saved in preferences and the target file
 * still exists. Otherwise it streams the body to a temporary file and renames it over the target.
 * The address is stored only after the file is in place, so a failed write leaves the next start
 * to try again.
 */
package com.dorrebex.mh.service.api;

import android.text.TextUtils;

import com.dorrebex.mh.service.entity.ImageAddressBean;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Background jobs of the app start: fetches the advert image shown by SplashActivity.
 */
public class AppMissionTask {

    private static AppMissionTask instance;

    private AppMissionTask() {
    }

    public static synchronized AppMissionTask getInstance() {
        if (instance == null) {
            instance = new AppMissionTask();
        }
        return instance;
    }

    /**
     * Asks the server for the advert address and, when it is new, downloads the image to targetFile
     * (shown on the next start). The address of the saved image is kept in SP Const.AD_IMAGE_URL.
     */
    public void loadNewADImage(final String targetFile) {
        BaseApi.getADAddress(new Observer<Model<ImageAddressBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Model<ImageAddressBean> model) {
                // An envelope with a non-empty error, or with no data, is ignored; a null error
                // also counts as failure, because only the empty string passes the check.
                if (model == null || !"".equals(model.getError()) || model.getData() == null) {
                    return;
                }
                final String url = model.getData().getImage_addr();
                // HttpUrl.parse returns null for anything that is not an absolute http or https
                // URL, so such addresses are dropped before any download.
                if (TextUtils.isEmpty(url) || HttpUrl.parse(url) == null) {
                    return;
                }
                // Both checks must hold to skip: the same address with a deleted file is
                // downloaded again.
                if (url.equals(SpUtil.get(Const.AD_IMAGE_URL, "")) && new File(targetFile).exists()) {
                    return;
                }
                BaseApi.downloadImage(url, new Function<ResponseBody, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(ResponseBody body) throws Exception {
                        try {
                            File file = saveFile(body, targetFile);
                            SpUtil.put(Const.AD_IMAGE_URL, url);
                            return Observable.just(file);
                        } catch (IOException e) {
                            KLog.w("loadNewADImage", e);
                            // A write error is logged, and this inner stream then ends with no
                            // item instead of an error.
                            return Observable.empty();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                KLog.w("getADAddress", e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static File saveFile(ResponseBody body, String targetFile) throws IOException {
        File file = new File(targetFile);
        // Writing to a side file first means that targetFile never holds a half-written image.
        File tmp = new File(targetFile + ".tmp");
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // If an old target cannot be deleted or the rename fails, the partial temp file is removed
        // and an IOException goes back to the caller, which logs it.
        if ((file.exists() && !file.delete()) || !tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + targetFile);
        }
        return file;
    }
}
