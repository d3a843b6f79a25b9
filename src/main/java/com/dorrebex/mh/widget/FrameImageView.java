package com.dorrebex.mh.widget;

import android.content.Context;
import android.support.v7.widget.q;
import android.util.AttributeSet;

import com.dorrebex.mh.R;

import io.reactivex.a.b_2;
import io.reactivex.android.b.a_2;
import io.reactivex.c.d;
import io.reactivex.e_2;

import java.util.concurrent.TimeUnit;

/*
 * 自动更新levellist图片
 */
public class FrameImageView extends q {
    private int imageLevel = 0;
    private b_2 timeDownDisposable;

    public FrameImageView(Context context) {
        this(context, null);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.bg_loading_dialog);
    }

    private void cancelTimeDown() {
        if (timeDownDisposable != null) {
            if (!timeDownDisposable.b()) timeDownDisposable.a();
            timeDownDisposable = null;
        }
    }

    private void initTimeDownMachine() {
        cancelTimeDown();
        timeDownDisposable = e_2.a(0L, 50L, TimeUnit.MILLISECONDS).b(io.reactivex.g.a_2.c())
                .a(a_2.a()).a(new d<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int level = aLong.intValue() % 72 + 1;
                        if (imageLevel == level) return;
                        setImageLevel(level);
                        imageLevel = level;
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initTimeDownMachine();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimeDown();
        super.onDetachedFromWindow();
    }
}
