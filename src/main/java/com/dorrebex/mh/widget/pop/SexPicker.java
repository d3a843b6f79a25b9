/*
 * Popup with one wheel choosing between the male and female strings, keeping the chosen index in
 * currSex. The wheel starts on currSex when the view is first built, its listener updates it, and
 * confirm reports the index, 0 or 1, to the listener.
 */
package com.dorrebex.mh.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrebex.mh.R;

import java.util.Arrays;
import java.util.List;

/**
 * 性别选择：0 男，1 女
 */
public class SexPicker extends CommonPopup {
    private OnSexPickerSelectListener listener;
    private WheelView sexWheel;
    private List<String> sexList;
    /**
     * Index into sexList, kept at 0 or 1. It is shown on the wheel when the view is built.
     */
    private int currSex = 0;

    public SexPicker(Context context) {
        super(context);
        sexList = Arrays.asList(context.getString(R.string.tv_male), context.getString(R.string.tv_female));
    }

    @Override
    protected View initContentView() {
        LinearLayout layout = new LinearLayout(c);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams wheelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sexWheel = new WheelView(c);
        sexWheel.setLayoutParams(wheelParam);
        sexWheel.setTextSize(16, 40);
        sexWheel.setTextColor(Color.WHITE, 0xFF7D55FF);
        sexWheel.setOffSet(1);
        sexWheel.setMaskColor(0xFFC0C0C0);
        sexWheel.setMaskVisible(false);
        layout.addView(sexWheel);
        sexWheel.setItemList(sexList, currSex);
        sexWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUser, int selectedIndex, String item) {
                // Stores the index, not the label, so the result does not depend on the translated
                // strings.
                currSex = selectedIndex;
            }
        });
        return layout;
    }

    @Override
    protected void setContentViewAfter(View contentView) {
        super.setContentViewAfter(contentView);
        // Replaces the base confirm listener; results reach callers through setOnSexSelectListener
        // instead.
        super.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onSelected(currSex);
                }
            }
        });
    }

    public void setOnSexSelectListener(OnSexPickerSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 设置当前性别：0 男，1 女
     */
    public void setCurrSex(int sex) {
        // Any value other than 1, such as 2 or -1, becomes 0. The wheel is updated only once it
        // exists.
        currSex = sex == 1 ? 1 : 0;
        if (sexWheel != null) {
            sexWheel.setItemList(sexList, currSex);
        }
    }

    public interface OnSexPickerSelectListener {
        void onSelected(int sex);
    }
}
