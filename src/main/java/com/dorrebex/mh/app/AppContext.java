/*
 * Application subclass that stores itself in a static field for app-wide access and gives SpUtil
 * the private preferences file in onCreate, before any component can read settings.
 */
package com.dorrebex.mh.app;

import android.app.Application;
import android.content.Context;

import com.dorrebex.mh.util.SpUtil;

/**
 * Application: 保存全局 Context，初始化本地存储
 */
public class AppContext extends Application {

    /* SpUtil 使用的 SharedPreferences 文件名（与 PreferenceManager 默认文件同名） */
    public static final String SP_NAME = "com.dorrebex.mh_preferences";

    private static AppContext sInstance;

    /**
     * Returns null until onCreate has run, so callers that run earlier in process start get no
     * context.
     */
    public static AppContext get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        SpUtil.get().init(getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
    }
}
