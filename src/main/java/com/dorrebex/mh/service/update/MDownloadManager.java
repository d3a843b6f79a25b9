/*
 * Starts an APK download through an OkHttp call and installs a downloaded APK by launching an
 * ACTION_VIEW intent for it. downloadAPK wraps the caller's DownloadListener in a FileCallBack. It
 * announces the start synchronously before the request is enqueued, then relays progress, the
 * saved file or failure on the main thread.
 */
package com.dorrebex.mh.service.update;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dorrebex.mh.service.api.RetrofitHelper;

import java.io.File;

/**
 * @description 文件下载管理类
 */
public class MDownloadManager {
    /**
     * Last percent forwarded to the listener; static, so it is shared by every download and reset
     * at the start of each one.
     */
    private static int lastProgress;

    /**
     * 下载apk文件
     */
    public static void downloadAPK(String downUrl, String downPath, String version, DownloadListener listener) {
        lastProgress = 0;
        if (TextUtils.isEmpty(downUrl)) {
            // An empty URL returns without calling any listener method.
            return;
        }
        File file = new File(downPath);
        if (file.exists()) {
            file.delete();
        }
        Request request = new Request.Builder().url(downUrl).build();
        if (listener != null) {
            listener.onCheckerStartDownload();
        }
        // The file is saved as version + "_update.apk" inside downPath.
        RetrofitHelper.get(true).createClient().newCall(request).enqueue(new FileCallBack(downPath, version + "_update.apk") {
            @Override
            public void onDownloading(int progress) {
                //下载进度
                if (progress - lastProgress >= 1) {
                    lastProgress = progress;
                    if (listener != null) {
                        listener.onCheckerDownloading(progress);
                    }
                }
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                if (listener != null) {
                    listener.onCheckerDownloadSuccess(file);
                }
            }

            @Override
            public void onDownloadFailed() {
                if (listener != null) {
                    listener.onCheckerDownloadFail();
                }
            }
        });
    }

    /**
     * install the apk file
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent();
        // Lets the install screen start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
