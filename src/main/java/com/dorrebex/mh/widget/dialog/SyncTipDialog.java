/*
 * A full-screen sync tip with a sync button and a skip link that dismisses it. When an animation
 * target has been set, dismiss flies the sync button onto that target's centre for one second,
 * spinning, fading and scaling it, and closes the dialog only when the animation ends. With no
 * target, or a target at negative screen coordinates, it closes at once, and dismissFaster always
 * skips the animation. isAnimating stops a second dismiss from starting another flight.
 */
package com.dorrebex.mh.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewGroup;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.ResourceUtil;

public class SyncTipDialog extends FullScreenDialog {

    private View bt_sync;
    private View mView;
    /**
     * One buffer for getLocationOnScreen, holding first the target's coordinates and then the
     * button's.
     */
    private int[] locations = new int[2];
    private boolean isAnimating = false;

    public SyncTipDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_sync_tip, null);
        setContentView(view);
        bt_sync = findViewById(R.id.bt_sync);
        View tv_skip = findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The gradient is recoloured only when the layout background is a GradientDrawable; any
        // other drawable is left as it is.
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColors(new int[]{ResourceUtil.getColor(R.color.green_start), ResourceUtil.getColor(R.color.green_end)});
        }
    }

    @Override
    public void dismiss() {
        if (mView == null) {
            super.dismiss();
            return;
        }
        // Repeated dismiss calls, such as a second tap on skip, return while the flight is
        // running.
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        ViewGroup vg = (ViewGroup) bt_sync.getParent();
        // The parent's background is cleared and, below, every sibling is hidden, so only the
        // moving button stays visible.
        vg.setBackgroundResource(0);

        mView.getLocationOnScreen(locations);
        KLog.w(locations[0] + "  " + locations[1]);


        // Negative coordinates are taken as an off-screen target, so the dialog closes without
        // animating.
        if (locations[0] < 0 || locations[1] < 0) {
            super.dismiss();
            return;
        }

        // Centre of the target; for example, a target at (100, 400) that is 200 by 100 gives (200,
        // 450).
        int x1 = locations[0] + mView.getWidth() / 2;
        int y1 = locations[1] + mView.getHeight() / 2;


        bt_sync.getLocationOnScreen(locations);
        int x2 = locations[0] + bt_sync.getWidth() / 2;
        int y2 = locations[1] + bt_sync.getHeight() / 2;

        // Width ratio applied to both axes, so a 100-wide button flying to a 200-wide target grows
        // by 2.0 and keeps its proportions.
        float scale = mView.getWidth() * 1.0f / bt_sync.getWidth();

        int childCount = vg.getChildCount();
        for (int i1 = 0; i1 < childCount; i1++) {
            if (vg.getChildAt(i1) != bt_sync) {
                vg.getChildAt(i1).setVisibility(View.INVISIBLE);
            }
        }
        // Translating by the difference between the centres puts the button's centre on the
        // target's, because scale and rotation act about the view's pivot, which defaults to its
        // centre.
        ViewCompat.animate(bt_sync)
                .translationY(y1 - y2)
                .translationX(x1 - x2)
                .rotation(360f)
                .alpha(0.8f)
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(1000)//时间设置为1秒
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Calls the base dismiss directly, so closing does not re-enter this
                        // override and its animation.
                        SyncTipDialog.super.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
    }

    /**
     * Closes immediately, even when an animation target is set.
     */
    public void dismissFaster() {
        super.dismiss();
    }

    /**
     * Must be called before dismiss for the fly-to animation to run.
     */
    public void setAnimationTargetView(View view) {
        this.mView = view;
    }
}
