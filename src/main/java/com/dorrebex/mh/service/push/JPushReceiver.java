/*
 * Handles JPush notification broadcasts. The extras JSON is parsed once per broadcast to get
 * params.function. For a received notification, only the intervention-notice page's notification
 * id is cached. For an opened notification, either that function or the alert text is cached and
 * wrapped in a OneEvent. The event is posted on RxBus only while a non-finishing MainActivity is
 * on the ActManager stack, and the app's launch intent is started in both cases.
 */
package com.dorrebex.mh.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrebex.mh.cache.AppCacheManager;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.entity.PushBean;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.util.KLog;
import com.google.gson.Gson;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush 通知接收: 附加参数 (PushBean) 中 params.function 为跳转页面, 否则为文字提示;
 * 点击通知后缓存到 AppCacheManager (PAGE_DATA / EXTRA_DATA) 并打开App, 由 MainActivity 处理
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras carry nothing to act on, so they are ignored before any
        // parsing.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Parsed for every action; actions other than received and opened fall through both
        // branches and do nothing.
        String function = getFunction(bundle.getString(JPushInterface.EXTRA_EXTRA));
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // 干预提醒的通知在进入第二阶段页面时取消
            if (Const.PUSH_PAGE_INTERVENTION_NOTICE.equals(function)) {
                // The notification id is stored under the page constant itself, so a later
                // intervention notice overwrites the earlier id.
                AppCacheManager.getInstance().put(Const.PUSH_PAGE_INTERVENTION_NOTICE,
                        bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            OneEvent event;
            // A notification with no function is treated as plain text; if its alert text is also
            // empty, the tap is dropped and the app is not opened.
            if (TextUtils.isEmpty(function)) {
                String text = bundle.getString(JPushInterface.EXTRA_ALERT);
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                AppCacheManager.getInstance().put(Const.EXTRA_DATA, text);
                // Code 11 carries the text and code 13 the page name; in both branches the cache
                // is written before anything is posted or launched.
                event = new OneEvent(11, text);
            } else {
                AppCacheManager.getInstance().put(Const.PAGE_DATA, function);
                event = new OneEvent(13, function);
            }
            // When MainActivity is absent or finishing, no event is posted and only the cached
            // value remains for the launched app.
            if (ActManager.get().existActivity(MainActivity.class)) {
                RxBus.get().post(event);
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                // NEW_TASK is required because a receiver's Context is not an Activity;
                // RESET_TASK_IF_NEEDED makes the start behave like a launcher start.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launch);
            }
        }
    }

    /**
     * Returns params.function from the extras JSON, or null for empty extras, a null bean, missing
     * params, or JSON that Gson rejects; Gson's parse errors are RuntimeExceptions, which are
     * logged here.
     */
    private static String getFunction(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            PushBean pushBean = new Gson().fromJson(extra, PushBean.class);
            return pushBean == null || pushBean.getParams() == null ? null : pushBean.getParams().getFunction();
        } catch (RuntimeException e) {
            KLog.e("push extra " + e.getMessage());
            return null;
        }
    }
}
