/*
 * Hosts a ViewPager created in code and advances its pages on a repeating timer. The timer is an
 * RxJava interval that ticks on an io scheduler and is delivered on the Android main thread. Each
 * tick moves to the next page, wrapping to the first, but only while showOn is true and no touch
 * has arrived within the last playDelay milliseconds. setAdapter and setPlayDelay start the timer,
 * detaching from the window stops it, and dispatchTouchEvent records each touch time that the
 * ticks compare against.
 */
package com.dorrebex.mh.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrebex.mh.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CarouselViewPager extends FrameLayout {

    private PagerAdapter pagerAdapter;
    private ViewPager pager;
    /**
     * Milliseconds between timer ticks, and also how long the pager must go untouched before a
     * tick may advance it.
     */
    private int playDelay = 8000;
    private Disposable playSubscription;
    private long lastTouchTime;
    /**
     * Starts false, so ticks do nothing until setShowOn(true) is called.
     */
    private boolean showOn = false;

    public CarouselViewPager(Context context) {
        this(context, null);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewPager();
    }

    private void initViewPager() {
        // Drops any previous inner pager so only one ViewPager child exists.
        if (pager != null) {
            removeView(pager);
        }
        pager = new ViewPager(getContext());
        pager.setId(R.id.viewpager_inner);
        pager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(pager);
    }

    private void scheduleAutoPlay() {
        // Cancels any running timer first, so repeated calls leave exactly one subscription alive.
        stopAutoPlay();

        // The first tick comes one full playDelay after subscribing, then once every playDelay;
        // ticks are delivered on the main thread because the pager is changed inside the consumer.
        playSubscription = io.reactivex.Observable.interval(playDelay, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Only advance when shown and the user has not touched the pager for a full delay
                        if (showOn && System.currentTimeMillis() - lastTouchTime > playDelay) {
                            if (pagerAdapter.getCount() <= 1) {
                                stopAutoPlay();
                            }
                            // Wraps past the last page, e.g. with 3 pages and current item 2 the
                            // target 3 becomes 0.
                            int target = pager.getCurrentItem() + 1;
                            if (target >= pagerAdapter.getCount()) {
                                target = 0;
                            }
                            pager.setCurrentItem(target, true);
                        }
                    }
                });
    }

    public void startAutoPlay() {
        // A timer is only started with a positive delay, an adapter set and at least two pages.
        if (playDelay > 0 && pagerAdapter != null && pagerAdapter.getCount() > 1) {
            scheduleAutoPlay();
        }
    }

    public void stopAutoPlay() {
        if (playSubscription != null) {
            if (!playSubscription.isDisposed()) {
                playSubscription.dispose();
            }
            playSubscription = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the event reaches the pager, so every touch on the carousel postpones the
        // next advance by a full delay.
        lastTouchTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposes the timer so it stops posting page changes to a view that has left the window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.pagerAdapter = adapter;
        pager.setAdapter(adapter);
        startAutoPlay();
    }

    public void setPlayDelay(int milliseconds) {
        this.playDelay = milliseconds;
        startAutoPlay();
    }

    public void setShowOn(boolean show) {
        showOn = show;
    }
}
