/*
 * Animates the image by stepping its drawable level from 1 to 72 every 50 ms while the view is
 * attached to a window. The timer starts in onAttachedToWindow and is disposed in
 * onDetachedFromWindow. cancelTimeDown runs before each start, so only one timer is live at a
 * time.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dorrebex.mh.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/*
 * 自动更新levellist图片
 */
public class FrameImageView extends AppCompatImageView {
    private int imageLevel = 0;
    private Disposable timeDownDisposable;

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
            if (!timeDownDisposable.isDisposed()) timeDownDisposable.dispose();
            // Cleared so the next start begins with a fresh subscription.
            timeDownDisposable = null;
        }
    }

    private void initTimeDownMachine() {
        cancelTimeDown();
        // Ticks are counted on a new thread and delivered on the main thread, where setImageLevel
        // must run.
        timeDownDisposable = Observable.interval(0L, 50L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Tick 0 gives level 1 and tick 71 gives level 72; tick 72 wraps back to
                        // 1.
                        int level = aLong.intValue() % 72 + 1;
                        // Skips setting a level the image already shows.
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
