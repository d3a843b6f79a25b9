/*
 * Button whose background is a pill-shaped fill that changes color while pressed;
 * setBackgroundColor(int, int) builds a state list from two rounded drawables, one per color.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 应用统一的按钮，可设置正常/按下两种背景色（圆角）
 */
public class AppButton extends AppCompatButton {

    public AppButton(Context context) {
        super(context);
    }

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置背景色
     *
     * @param normalColor  正常状态颜色
     * @param pressedColor 按下状态颜色
     */
    public void setBackgroundColor(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must come first: a StateListDrawable uses the first entry that
        // matches, and the empty state set below matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundDrawable(pressedColor));
        drawable.addState(new int[]{}, createRoundDrawable(normalColor));
        setBackground(drawable);
    }

    /**
     * Builds a fresh solid drawable on each call, so the pressed and normal entries each keep
     * their own color.
     */
    private GradientDrawable createRoundDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // 圆角半径超过高度一半时按高度一半绘制，即两端半圆
        drawable.setCornerRadius(Float.MAX_VALUE / 2);
        return drawable;
    }
}
