/*
 * Dialog with a translucent, title-less theme whose window has a transparent background and is
 * sized to fill the whole screen, including behind the status bar.
 */
package com.dorrebex.mh.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏透明对话框：内容铺满整个屏幕（包括状态栏区域），无标题、无背景
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // FLAG_LAYOUT_IN_SCREEN and the translucent status bar let content start under the
            // status bar. MATCH_PARENT fills both directions.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
