/*
 * Base bottom sheet for the pickers: a full-width PopupWindow whose view is a title bar with
 * cancel, title and confirm texts above content supplied by the subclass. The view is built lazily
 * on the first show, and then setContentViewAfter wires the buttons. Subclasses override that
 * method, call super and install their own confirm handler. Cancel only dismisses; confirm runs
 * the listener, then dismisses. Subclass fields that initContentView uses must be ready before the
 * first show, and the context must be an Activity.
 */
package com.dorrebex.mh.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.MUtil;

/**
 * 底部弹出的选择框：标题栏（取消、标题、确定）+ 子类提供的内容。
 * 内容在第一次show时创建，子类可在构造方法里先准备好数据。
 */
public abstract class CommonPopup extends PopupWindow {
    /**
     * Context used to build views. show casts it to Activity to reach its decor view.
     */
    protected Context c;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;
    private String title;
    private OnConfirmListener onConfirmListener;

    /**
     * Focusable and outside-touchable with a transparent background, so a tap outside closes it.
     */
    public CommonPopup(Context context) {
        super(context);
        this.c = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 子类提供的选择内容
     */
    protected abstract View initContentView();

    /**
     * 内容设置到弹窗之后调用：绑定取消、确定按钮
     */
    protected void setContentViewAfter(View contentView) {
        // tvCancel and tvConfirm exist only after createView, so this must run after the view is
        // built, as show does.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the state chosen on screen.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setTextTitle(String title) {
        // Stored so that a title set before the first show is applied by createView; after that,
        // the text view is updated directly.
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 从屏幕底部弹出
     */
    public void show() {
        // Only the first call builds the view. Later calls reuse it, so the wheels keep their last
        // position.
        if (getContentView() == null) {
            View contentView = createView();
            setContentView(contentView);
            setContentViewAfter(contentView);
        }
        // Anchored at the bottom of the activity's decor view. A context that is not an Activity
        // throws ClassCastException here.
        View parent = ((Activity) c).getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private View createView() {
        int padding = MUtil.dp2px(c, 15);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(c.getResources().getColor(R.color.grey_5));

        LinearLayout titleBar = new LinearLayout(c);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);

        tvCancel = createTextView(c.getString(R.string.tv_cancel), c.getResources().getColor(R.color.grey_2), padding);
        titleBar.addView(tvCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvTitle = createTextView(title, c.getResources().getColor(R.color.white), padding);
        tvTitle.setGravity(Gravity.CENTER);
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        tvConfirm = createTextView(c.getString(R.string.tv_confirm), c.getResources().getColor(R.color.purple_3), padding);
        titleBar.addView(tvConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Called only from here, after the title bar exists, so each popup runs initContentView
        // once.
        View content = initContentView();
        // The vertical padding set here replaces any padding the subclass view already had.
        content.setPadding(0, padding, 0, padding);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView createTextView(String text, int color, int padding) {
        // Text size 16 is in sp, the TextView default unit.
        TextView tv = new TextView(c);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }
}
