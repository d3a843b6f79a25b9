/*
 * OkHttp callback that streams a response body into a file under a given directory and name,
 * reporting progress, success or failure through abstract hooks. onResponse copies the body in
 * 2048-byte chunks on the thread OkHttp delivers it on. Every hook call is posted through a
 * Handler on the main looper, so subclasses receive onDownloading, onSuccess and onDownloadFailed
 * on the UI thread. A non-2xx status or any exception during the copy ends in onDownloadFailed.
 */
package com.dorrebex.mh.service.update;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 带加载进度的Callback
 * 监听请求的progress
 */
public abstract class FileCallBack implements Callback {

    /**
     * Bound to the main looper at construction, so posted runnables run on the UI thread whichever
     * thread creates or calls this object.
     */
    private Handler handler;
    private String path;//文件的路径
    private String name;//文件的名字

    public FileCallBack(String path, String name) {
        this.path = path;
        this.name = name;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Failures before any response arrives reach subclasses on the UI thread, the same way as
        // copy failures.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadFailed();
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        InputStream inputStream = null;
        byte[] buf = new byte[2048];
        FileOutputStream fileOutputStream = null;
        try {
            if (!response.isSuccessful()) {
                // Thrown so that the catch below turns a non-success status into onDownloadFailed.
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                return;
            }
            inputStream = body.byteStream();
            final long total = body.contentLength();
            File file = checkFileExist();
            long sum = 0;
            fileOutputStream = new FileOutputStream(file);
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
                sum += len;
                // Percent of contentLength written so far; e.g. 1024 of 4096 bytes gives 25. One
                // post is made per chunk, so the same value can be delivered several times in a
                // row.
                final int progress = (int) (sum * 1.0f / total * 100);
                //下载中
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloading(progress);
                    }
                });
            }
            // onSuccess is posted only after all bytes have been written and flushed.
            fileOutputStream.flush();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(file, call, response);
                }
            });
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDownloadFailed();
                }
            });
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {

            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * 下载中
     */
    public abstract void onDownloading(int progress);

    /**
     * 下载成功
     */
    public abstract void onSuccess(File file, Call call, Response response);

    /**
     * 下载失败
     */
    public abstract void onDownloadFailed();

    /**
     * Creates the directory if needed and removes any earlier file at path/name; the
     * FileOutputStream opened afterwards creates or truncates the file in either case.
     */
    private File checkFileExist() throws IOException {
        File files = new File(path);
        if (!files.exists()) {
            //判断文件目录是否存在
            files.mkdirs();
        }
        File file = new File(path, name);
        if (file.exists()) {
            file.delete();
        } else {
            file.createNewFile();
        }
        return file;
    }
}
