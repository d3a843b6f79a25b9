/*
 * A Dialog that carries a string tag and an integer level, orders itself against other AppDialogs
 * by level, and reports every dismiss to an optional DismissCall. Its Builder inflates a shared
 * dialog layout at a fixed width and fills in the title and content. It then shows, hides and
 * styles the two buttons according to a Style, and wires both buttons to one click listener that
 * receives the dialog and which button was pressed. An optional extra view is inserted into the
 * body before the dialog is returned.
 */
package com.dorrebex.mh.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.ResourceUtil;
import com.dorrebex.mh.widget.AppButton;

public class AppDialog extends Dialog implements Comparable<AppDialog> {

    private String tag;
    private int level;
    private DismissCall mDismissCall;

    public AppDialog(Context context) {
        super(context);
    }

    public AppDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDismissCall(DismissCall dismissCall) {
        mDismissCall = dismissCall;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // The callback runs after super.dismiss returns, on every call to this method.
        super.dismiss();
        if (mDismissCall != null) {
            mDismissCall.onDismiss(this);
        }
    }

    @Override
    public int compareTo(AppDialog dialog) {
        // Lower level sorts first: levels 3 and 1 give 2, so the level-3 dialog comes after the
        // level-1 one.
        return this.level - dialog.level;
    }

    public interface DismissCall {
        void onDismiss(AppDialog dialog);
    }

    public static class Builder {
        private Context mContext;
        private DialogInterface.OnClickListener mOnClickListener;
        private String mTitle, mContent, mPositive, mNegative;
        /**
         * Content string resource id; when it is non-zero, create uses it instead of mContent.
         */
        private int strId;
        private Style mStyle;
        private View contentView;

        public Builder(Context context, Style style) {
            mContext = context;
            mStyle = style;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setOnButtonClickListener(DialogInterface.OnClickListener clickListener) {
            mOnClickListener = clickListener;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setContent(int id) {
            strId = id;
            return this;
        }

        public Builder setPositiveText(String text) {
            mPositive = text;
            return this;
        }

        public Builder setNegativeText(String text) {
            mNegative = text;
            return this;
        }

        public AppDialog create() {
            final AppDialog dialog = new AppDialog(mContext, R.style.CommonDialogStyle);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common, null);
            // -2 is WRAP_CONTENT, so the width is the fixed dimension and the height follows the
            // content.
            dialog.setContentView(view, new ViewGroup.LayoutParams(ResourceUtil.getDimens(R.dimen.sw_px_900), -2));
            LinearLayout ll_button = view.findViewById(R.id.ll_button);
            LinearLayout ll_dialog = view.findViewById(R.id.ll_dialog);
            AppButton bt_positive = view.findViewById(R.id.bt_positive);
            AppButton bt_negative = view.findViewById(R.id.bt_negative);
            Space sp = view.findViewById(R.id.sp);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvTitle.setText(mTitle);
            if (strId != 0) {
                tvContent.setText(strId);
            } else {
                tvContent.setText(mContent);
            }
            switch (mStyle) {
                case NORMAL_SINGLE: {
                    sp.setVisibility(View.GONE);
                    bt_negative.setVisibility(View.GONE);
                    bt_positive.setText(mPositive);
                }
                break;
                // With no break, this case falls through into DIFFERENT_DOUBLE_VERTICAL, so it
                // also gets the white negative button and full-width buttons.
                // DIFFERENT_DOUBLE_VERTICAL on its own sets neither the orientation nor the button
                // texts.
                case NORMAL_DOUBLE_VERTICAL: {
                    ll_button.setOrientation(LinearLayout.VERTICAL);
                    bt_positive.setText(mPositive);
                    bt_negative.setText(mNegative);
                }
                case DIFFERENT_DOUBLE_VERTICAL: {
                    bt_negative.setBackgroundColor(Color.WHITE, Color.WHITE);
                    bt_negative.setTextColor(ResourceUtil.getColor(R.color.grey_2));
                    // -1 is MATCH_PARENT. Editing the LayoutParams fields in place does not
                    // trigger a layout pass, hence the requestLayout calls below.
                    bt_positive.getLayoutParams().width = -1;
                    bt_negative.getLayoutParams().width = -1;
                    if (Build.VERSION.SDK_INT >= 21) {  //去除5.0版本上的圆角阴影问题
                        bt_negative.setElevation(0);
                    }
                    bt_positive.requestLayout();
                    bt_negative.requestLayout();
                }
                break;
                case NORMAL_DOUBLE_HORIZONTAL: {
                    ll_button.setOrientation(LinearLayout.HORIZONTAL);
                    bt_positive.setText(mPositive);
                    bt_negative.setText(mNegative);
                }
                break;
                // Hides the whole button row, so neither button can be clicked.
                case NONE: {
                    //不需要按钮
                    ll_button.setVisibility(View.GONE);
                }
                break;
            }
            // The listener is called without a null check, so setOnButtonClickListener must be
            // used for any Style that leaves a button visible.
            bt_positive.setOnClickListener(v -> {
                mOnClickListener.onClick(dialog, BUTTON_POSITIVE);
            });
            bt_negative.setOnClickListener(v -> {
                mOnClickListener.onClick(dialog, BUTTON_NEGATIVE);
            });
            // Inserted as the third child of ll_dialog, so the dialog_common layout must already
            // hold at least two children there.
            if (contentView != null) ll_dialog.addView(contentView, 2);
            return dialog;
        }
    }

    /**
     * These hide the DialogInterface constants of the same name (-1 and -2), so listeners wired
     * here and in CommonDialog receive 1 or 2.
     */
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEGATIVE = 2;

    public enum Style {
        NORMAL_SINGLE, NORMAL_DOUBLE_VERTICAL, NORMAL_DOUBLE_HORIZONTAL, DIFFERENT_DOUBLE_VERTICAL, NONE
    }

}
