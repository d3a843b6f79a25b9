/*
 * Builds one of several dialog variants chosen by an integer type; all of them live in a single
 * layout_common_dialog, and create makes only the chosen section visible. The Builder collects
 * texts, values and listeners. create inflates the layout, binds the section's views, copies the
 * texts in, wires the left and right buttons and applies the cancel flags; an unknown type makes
 * it return null. A button click calls the stored listener and then dismisses, unless self-control
 * is on. Type 7 turns self-control on so its caller can switch the dialog to a download progress
 * state through setDownloadingStatus and getProgressBar.
 */
package com.dorrebex.mh.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.EvaluateView;
import com.dorrebex.mh.widget.TextProgressBarView;

public class CommonDialog extends AppDialog {
    /**
     * Both constructors start non-cancelable; create then replaces these settings with the
     * builder's flags, which also default to false.
     */
    public CommonDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public static class Builder {
        private String title;
        private String content;
        private String unit;
        private String leftText;  //按钮
        private String rightText;
        private String value1;
        private String value2;
        private String evaluate;
        /**
         * Drawable resource for the title icon of type 2, set by setValueWithType.
         */
        private int aivRsId;
        private boolean isSelfControl = false; //是否由外部控制dialog的"消失"，默认为点击dialog按钮后自动dismiss

        private boolean mCancelable = false;  //返回键取消
        private boolean mCanceledOnTouchOutside = false;  //是否触碰外边取消

        private DialogInterface.OnClickListener leftClickListener;
        private DialogInterface.OnClickListener rightClickListener;

        private Context ctx;
        private CommonDialog dialog;
        private TextProgressBarView progressBar;     //下载进度
        /**
         * Selects the variant in create: accepted values are 1, 2 and 5 through 11, and any other
         * value makes create return null.
         */
        private int type;

        /**
         * create fills these view fields for the chosen type; views that type does not have stay
         * null.
         */
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvLeft;
        private TextView tvRight;
        private TextView tvValue1;   //值
        private TextView tvValueUnit;  //单位
        private TextView tvValue2;
        private EvaluateView evScore;
        private AppCompatImageView aivImage;
        private CheckBox checkBox;
        /**
         * Read at the moment the checkbox changes, so it may be set before or after create.
         */
        private CompoundButton.OnCheckedChangeListener checkedChangeListener;

        /**
         * 第一参数ctx: Dialog 所属UI上下文
         * 第二参数type: 对应的Dialog类型
         */
        public Builder(Context context, int type) {
            ctx = context;
            this.type = type;
        }

        /**
         * Applied to the dialog only at the end of create, so it must be set before create.
         */
        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOtherPlace(boolean canceledOnTouchOtherPlace) {
            this.mCanceledOnTouchOutside = canceledOnTouchOtherPlace;
            return this;
        }

        public Builder setTitleContent(String title, String content) {
            this.title = title;
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftRightText(String leftText, String rightText) {
            this.leftText = leftText;
            this.rightText = rightText;
            return this;
        }

        /**
         * Stored as value1, which only the type 2 layout displays.
         */
        public Builder setValue(String value) {
            value1 = value;
            return this;
        }

        /**
         * 设置右侧数据
         *
         * @param type     心率(1)、呼吸(2)
         * @param value1
         * @param value2   昨日
         * @param ratetory 评价
         */
        public Builder setValueWithType(int type, String value1, String value2, String ratetory) {
            // Types other than 1 and 2 leave the title, unit and icon as they were, but the values
            // below are still stored.
            switch (type) {
                case 1:
                    title = ctx.getString(R.string.text_heart_rate);
                    // The heart-rate unit is upper-cased here; the breath-rate unit is used as is.
                    unit = ctx.getString(R.string.tv_heart_rate_unit).toUpperCase();
                    aivRsId = R.drawable.ic_heart_rate_purple;
                    break;
                case 2:
                    title = ctx.getString(R.string.text_breath_rate);
                    unit = ctx.getString(R.string.tv_avg_unit);
                    aivRsId = R.drawable.ic_breath_purple;
                    break;
            }
            this.value1 = value1;
            this.value2 = value2;
            this.evaluate = ratetory;
            // Overwrites any earlier left text, so to change it, call setLeftClick with a text or
            // setLeftRightText after this.
            this.leftText = ctx.getString(R.string.text_check_detail);
            return this;
        }

        /**
         * 左侧文字
         *
         * @param leftText
         */
        public Builder setLeftClick(DialogInterface.OnClickListener listener, String leftText) {
            leftClickListener = listener;
            this.leftText = leftText;
            return this;
        }

        /**
         * Keeps leftText as it was, unlike the two-argument form.
         */
        public Builder setLeftClick(DialogInterface.OnClickListener listener) {
            leftClickListener = listener;
            return this;
        }

        /**
         * Sets both listeners; the button texts still come from setLeftRightText or the layout.
         */
        public Builder setLeftRightClick(DialogInterface.OnClickListener l1, DialogInterface.OnClickListener l2) {
            leftClickListener = l1;
            rightClickListener = l2;
            return this;
        }

        public Builder setRightClick(DialogInterface.OnClickListener listener) {
            this.rightClickListener = listener;
            return this;
        }

        /**
         * 此接口isSelfControl设为true,viewType版本7下载升级能够使用,用于外部更加细节的控制dialog显示,和下载升级进度
         */
        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Stored in a field so that the click handlers below and getDialog reach this
            // instance.
            dialog = new CommonDialog(ctx, R.style.CommonDialogStyle);
            View layout = inflater.inflate(R.layout.layout_common_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            View typeView = null;
            switch (type) {
                case 1:
                    // Type 1 is a title and content with two buttons, driven by both listeners.
                    typeView = layout.findViewById(R.id.layout_type_1);
                    tvTitle = typeView.findViewById(R.id.tv_title_1);
                    tvContent = typeView.findViewById(R.id.tv_content_1);
                    tvLeft = typeView.findViewById(R.id.tv_left_1);
                    tvRight = typeView.findViewById(R.id.tv_right_1);

                    tvTitle.setText(title);
                    tvContent.setText(content);
                    tvLeft.setText(leftText);
                    tvRight.setText(rightText);
                    break;
                case 2:
                    typeView = layout.findViewById(R.id.layout_type_2);
                    tvTitle = typeView.findViewById(R.id.tv_title_2);
                    tvValue1 = typeView.findViewById(R.id.tv_title_value);
                    tvValueUnit = typeView.findViewById(R.id.tv_title_unit);
                    aivImage = typeView.findViewById(R.id.aiv_title_image);
                    tvValue2 = typeView.findViewById(R.id.tv_yesterday_score);
                    evScore = typeView.findViewById(R.id.ev_score);
                    // In this variant the middle text takes the tvLeft role, so leftClickListener
                    // and the left-button dismiss rule apply to it.
                    tvLeft = typeView.findViewById(R.id.tv_middle);

                    tvTitle.setText(title);
                    tvValue1.setText(value1);
                    tvValueUnit.setText(unit);
                    // aivRsId stays 0 unless setValueWithType chose type 1 or 2.
                    aivImage.setImageResource(aivRsId);
                    tvValue2.setText(value2);
                    evScore.setShowText(evaluate);
                    //评价后面可跳转详情
                    tvLeft.setText(leftText);
                    break;
                // Type 5 binds no button, so it closes only through the cancel flags or a dismiss
                // called from outside.
                case 5:
                    typeView = layout.findViewById(R.id.layout_type_5);
                    tvTitle = typeView.findViewById(R.id.tv_title_5);
                    tvContent = typeView.findViewById(R.id.tv_content_5);

                    tvTitle.setText(title);
                    tvContent.setText(content);
                    break;
                case 6:
                    typeView = layout.findViewById(R.id.layout_type_6);
                    tvTitle = typeView.findViewById(R.id.tv_title_6);
                    tvContent = typeView.findViewById(R.id.tv_content_6);
                    tvLeft = typeView.findViewById(R.id.tv_left_6);
                    // An empty or null leftText keeps the label from the layout.
                    if (!TextUtils.isEmpty(leftText)) {
                        tvLeft.setText(leftText);
                    }

                    tvTitle.setText(title);
                    tvContent.setText(content);
                    break;
                // Type 7 sets no texts here, so the title and content show what the layout holds
                // until setDownloadingStatus changes them.
                case 7:
                    typeView = layout.findViewById(R.id.layout_type_7);
                    tvTitle = typeView.findViewById(R.id.tv_title_7);
                    tvContent = typeView.findViewById(R.id.tv_content_7);
                    tvLeft = typeView.findViewById(R.id.tv_left_7);
                    progressBar = typeView.findViewById(R.id.tpv_app_update);
                    // Makes the left button report its click without dismissing, leaving the
                    // caller to show progress and dismiss when it is done.
                    isSelfControl = true;

                    break;
                case 8:
                    typeView = layout.findViewById(R.id.layout_type_8);
                    aivImage = typeView.findViewById(R.id.aiv_dialog_close);
                    tvContent = typeView.findViewById(R.id.tv_content_8);
                    checkBox = typeView.findViewById(R.id.cb_not_prompt);

                    tvContent.setText(content);
                    // The close icon dismisses directly without calling any listener, and unlike
                    // the buttons it ignores isSelfControl.
                    aivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                            if (checkedChangeListener != null) {
                                checkedChangeListener.onCheckedChanged(compoundButton, selected);
                            }
                        }
                    });
                    break;
                case 9:
                    typeView = layout.findViewById(R.id.layout_type_9);
                    tvContent = typeView.findViewById(R.id.tv_content_9);
                    tvLeft = typeView.findViewById(R.id.tv_left_9);

                    tvContent.setText(content);
                    break;
                // Only the two buttons are bound; their texts come from the layout.
                case 10:
                    typeView = layout.findViewById(R.id.layout_type_10);
                    tvLeft = typeView.findViewById(R.id.tv_left_10);
                    tvRight = typeView.findViewById(R.id.tv_right_10);
                    break;
                // Binds the content and left views without setting any text, so the layout's own
                // text shows.
                case 11:
                    typeView = layout.findViewById(R.id.layout_type_11);
                    tvContent = typeView.findViewById(R.id.tv_content_11);
                    tvLeft = typeView.findViewById(R.id.tv_left_11);
                    break;
            }
            // Reached for any type without a case above, so callers must handle a null dialog.
            if(typeView == null){
                return null;
            }

            typeView.setVisibility(View.VISIBLE);

            if (tvLeft != null) {
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listeners and isSelfControl are read when the click happens, so
                        // setters called after create still take effect. The listener receives
                        // AppDialog.BUTTON_NEGATIVE, which is 2.
                        if (leftClickListener != null) {
                            leftClickListener.onClick(dialog, BUTTON_NEGATIVE);
                        }
                        if (isSelfControl) {
                            return;
                        }
                        // Dismissing after the listener runs lets the listener still use the
                        // dialog before it closes.
                        dialog.dismiss();
                    }
                });
            }

            if (tvRight != null) {
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rightClickListener != null) {
                            rightClickListener.onClick(dialog, BUTTON_NEGATIVE);
                        }
                        if (isSelfControl) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
            }

            //添加属性
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setCancelable(mCancelable);

            return dialog;
        }

        /**
         * Null until create has run.
         */
        public CommonDialog getDialog() {
            return dialog;
        }

        /**
         * Null unless the builder was created with type 7.
         */
        public TextProgressBarView getProgressBar() {
            return progressBar;
        }

        /**
         * Call only after create with type 7: progressBar is bound only there, and tvLeft, tvTitle
         * and tvContent must be bound too. INVISIBLE keeps the content's space, so the dialog size
         * does not jump when the progress bar appears.
         */
        public void setDownloadingStatus(){
            tvLeft.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            tvTitle.setText(ctx.getText(R.string.text_app_updating));
            tvContent.setVisibility(View.INVISIBLE);
        }

        public Builder setCheckBoxCheckListener(CompoundButton.OnCheckedChangeListener listener){
            this.checkedChangeListener = listener;
            return this;
        }
    }
}
