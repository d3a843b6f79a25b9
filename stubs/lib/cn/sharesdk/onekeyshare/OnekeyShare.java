/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (Mob ShareSDK one-key share GUI), which no Maven registry
 * serves. Only the members the app calls. show() hands the title and the image to Android's own share chooser
 * (Intent.ACTION_SEND through Intent.createChooser) instead of ShareSDK's platform grid.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class OnekeyShare {

    private String mTitle;
    private String mImagePath;
    private boolean mDisableSSO;

    public OnekeyShare() {
    }

    /** ShareSDK: authorise platforms through the web page instead of their client apps; the system chooser logs in nowhere. */
    public void disableSSOWhenAuthorize() {
        mDisableSSO = true;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (mImagePath != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, toUri(context, new File(mImagePath)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, mTitle);
        }
        if (mTitle != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        }
        Intent chooser = Intent.createChooser(send, mTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** content uri from the app's FileProvider (authority packageName + ".provider"), file uri if no provider covers it. */
    private static Uri toUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
