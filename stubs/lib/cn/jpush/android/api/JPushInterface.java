/*
 * Stand-in for cn.jpush.android.api.JPushInterface (JPush Android SDK), which no Maven registry serves.
 * Only the members the app calls and the intent action/extra names a push receiver reads (same values as the SDK).
 * There is no JPush server connection: the alias is kept in the SharedPreferences file "jpush_stand_in",
 * key "alias", so a run can read which alias the app set or deleted. In place of the JPush service,
 * deliverNotification / openNotification do what the service does when a notification for the alias arrives
 * and when the user taps it.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final String TAG = "JPushInterface";
    private static final String SP_NAME = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";
    private static final String CHANNEL = "jpush_stand_in";
    private static final Map<Integer, Bundle> SHOWN = new HashMap<>();
    private static int sNextId = 1;

    /**
     * This only stores the alias on the device and logs the sequence. The JPush SDK sends the
     * alias to its server and reports the result back to the app asynchronously.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        Log.d(TAG, "setAlias sequence=" + sequence + " alias=" + alias);
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    /**
     * This only removes the stored alias, with no server call and no result callback.
     */
    public static void deleteAlias(Context context, int sequence) {
        Log.d(TAG, "deleteAlias sequence=" + sequence);
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    /**
     * Stand-in only, the JPush service's part: a notification pushed to {@code alias} arrives. If it is this
     * device's alias, shows the notification and broadcasts ACTION_NOTIFICATION_RECEIVED to the app's receiver
     * (category = package name) with the title, alert, extras (JSON of the custom fields) and notification id.
     *
     * @return the notification id, or -1 when the alias is not set on this device (nothing delivered)
     */
    public static synchronized int deliverNotification(Context context, String alias, String title, String alert, String extrasJson) {
        String own = prefs(context).getString(KEY_ALIAS, null);
        if (own == null || !own.equals(alias)) {
            Log.d(TAG, "not delivered, alias " + alias + " is not this device's (" + own + ")");
            return -1;
        }
        int id = sNextId++;
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_NOTIFICATION_ID, id);
        extras.putString(EXTRA_MSG_ID, String.valueOf(id));
        extras.putString(EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_EXTRA, extrasJson == null ? "{}" : extrasJson);
        SHOWN.put(id, extras);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(id, builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(alert).setAutoCancel(true).build());
        broadcast(context, ACTION_NOTIFICATION_RECEIVED, extras);
        return id;
    }

    /**
     * Stand-in only, the JPush service's part: the user taps the shown notification {@code id}: it is removed
     * and ACTION_NOTIFICATION_OPENED is broadcast to the app's receiver with the same extras.
     */
    public static synchronized void openNotification(Context context, int id) {
        Bundle extras = SHOWN.remove(id);
        if (extras == null) {
            throw new IllegalArgumentException("no notification " + id);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        broadcast(context, ACTION_NOTIFICATION_OPENED, extras);
    }

    private static void broadcast(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
        context.sendBroadcast(intent.putExtras(extras));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
