/*
 * Stand-in for cn.jpush.android.api.JPushInterface (JPush Android SDK), which no Maven registry serves.
 * Only the members the app calls and the intent action/extra names a push receiver reads (same values as the SDK).
 * There is no JPush server connection: the alias is kept in the SharedPreferences file "jpush_stand_in",
 * key "alias", so a run can read which alias the app set or deleted.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String TAG = "JPushInterface";
    private static final String SP_NAME = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";

    public static void setAlias(Context context, int sequence, String alias) {
        Log.d(TAG, "setAlias sequence=" + sequence + " alias=" + alias);
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.d(TAG, "deleteAlias sequence=" + sequence);
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
