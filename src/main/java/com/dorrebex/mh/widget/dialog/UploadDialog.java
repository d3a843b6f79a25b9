/*
 * A full-screen upload progress dialog in which four images spin, a message alternates between two
 * strings every 2 s, and a percent counter advances through messages posted to a Handler.
 * startAutoMode moves the counter toward 93 over a time that grows with count. complete takes
 * over, runs the counter past 100 in about a second, then dismisses and notifies the
 * OnCompleteListener. Each counter message carries its own delay and reposts itself, and dismiss
 * clears pending messages, resets the counter and cancels the spins.
 */
package com.dorrebex.mh.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrebex.mh.R;
import com.dorrebex.mh.util.ResourceUtil;
import com.dorrebex.mh.widget.AppImageView;

public class UploadDialog extends FullScreenDialog implements DialogInterface.OnDismissListener {

    /**
     * Message codes; each handler branch removes its own code before reposting, so at most one
     * message of each kind stays queued.
     */
    private static final int WHAT_CHANGE_MESSAGE = 64;
    private static final int WHAT_COMPLETE = 32;
    private static final int WHAT_AUTO_ADD = 128;
    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.aiv_cir1)
    AppImageView mAivCir1;
    @BindView(R.id.aiv_cir2)
    AppImageView mAivCir2;
    @BindView(R.id.aiv_cir3)
    AppImageView mAivCir3;
    @BindView(R.id.aiv_cir4)
    AppImageView mAivCir4;
    @BindView(R.id.tv_percent)
    TextView mTvPercent;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    private int mPercent = 0;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the dialog has closed are dropped, which ends each
            // self-reposting loop.
            if (!isShowing()) {
                return false;
            }

            // The counter messages carry a boxed Long delay; the message-swap message is sent
            // empty, so obj is null and is not used there.
            Long delay = (Long) msg.obj;
            switch (msg.what) {
                case WHAT_COMPLETE:
                    mPercent++;
                    mHandler.removeMessages(WHAT_COMPLETE);
                    // The counter shows 100, and the next tick goes past it; dismiss runs before
                    // the listener, so the listener sees the dialog closed and the counter reset
                    // to 0.
                    if (mPercent > 100) {
                        dismiss();
                        if (mOnCompleteListener != null) {
                            mOnCompleteListener.onComplete();
                        }
                    } else {
                        mTvPercent.setText(mPercent + "");
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, WHAT_COMPLETE, delay), delay);
                    }
                    break;
                case WHAT_AUTO_ADD:
                    mPercent++;
                    mHandler.removeMessages(WHAT_AUTO_ADD);
                    // At 93 the next tick makes mPercent 94 and stops without updating the text,
                    // so the screen keeps showing 93.
                    if (mPercent > 93) {
                        break;
                    } else {
                        mTvPercent.setText(mPercent + "");
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, WHAT_AUTO_ADD, delay), delay);
                    }
                    break;
                case WHAT_CHANGE_MESSAGE:
                    int id = R.string.text_sync_tip1;
                    // Toggles between the two tips; any other text is replaced by the first tip.
                    if (TextUtils.equals(mTvMessage.getText().toString(), ResourceUtil.getString(R.string.text_sync_tip1))) {
                        id = R.string.text_sync_tip2;
                    }
                    mTvMessage.setText(id);
                    mHandler.removeMessages(WHAT_CHANGE_MESSAGE);
                    mHandler.sendEmptyMessageDelayed(WHAT_CHANGE_MESSAGE, 2000);
                    break;
            }
            return true;
        }
    });

    public UploadDialog(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_upload_report, null, false);
        Drawable background = root.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColors(new int[]{ResourceUtil.getColor(R.color.green_start), ResourceUtil.getColor(R.color.green_end)});
        }
        ButterKnife.bind(this, root);
        setContentView(root);
        setOnDismissListener(this);
    }

    /**
     * An animation already on the view is reused, so duration applies only when one is created;
     * disabling cancels it but leaves it attached for the next enable.
     */
    private void animationEnable(View view, boolean enable, int duration) {
        if (enable) {
            Animation ani;
            if (view.getAnimation() != null) {
                ani = view.getAnimation();
            } else {
                ani = createAnimation(duration);
                view.setAnimation(ani);
            }
            ani.start();
        } else {
            if (view.getAnimation() != null) {
                view.getAnimation().cancel();
            }
        }
    }

    private Animation createAnimation(int duration) {
        // A full turn about the view's own centre, repeated forever at constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return rotateAnimation;
    }

    public void complete() {
        // Spreads about one second over the steps left to 100: at 60 each step takes 1000 / 40 =
        // 25 ms, and at 100 or above the divisor is clamped to 1.
        long delay = 1000 / Math.max(1, 100 - mPercent);
        // Stops auto mode so the two counters do not both advance mPercent.
        mHandler.removeMessages(WHAT_COMPLETE);
        mHandler.removeMessages(WHAT_AUTO_ADD);
        mHandler.sendMessage(Message.obtain(mHandler, WHAT_COMPLETE, delay));
        // Skipping is hidden once completion starts; show makes it visible again.
        mTvSkip.setVisibility(View.INVISIBLE);
        mTvSkip.setClickable(false);
    }


    @Override
    public void dismiss() {
        // The counter is reset after closing so that the next show starts from 0.
        super.dismiss();
        mHandler.removeCallbacksAndMessages(null);
        mPercent = 0;
        mTvPercent.setText("0");
        animationEnable(mAivCir1, false, 1000);
        animationEnable(mAivCir2, false, 800);
        animationEnable(mAivCir3, false, 600);
        animationEnable(mAivCir4, false, 400);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mHandler.removeCallbacksAndMessages(null);
    }

    private OnCompleteListener mOnCompleteListener;

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.mOnCompleteListener = onCompleteListener;
    }

    /**
     * A null percentage throws when it is unboxed into mPercent.
     */
    public void setPercent(Integer percentage) {
        mPercent = percentage;
        mTvPercent.setText(percentage + "");
    }

    @Override
    public void show() {
        super.show();
        mTvSkip.setVisibility(View.VISIBLE);
        animationEnable(mAivCir1, true, 1000);
        animationEnable(mAivCir2, true, 1000);
        animationEnable(mAivCir3, true, 1000);
        animationEnable(mAivCir4, true, 1000);
        // The first message swap comes 2 s after showing, and it then repeats itself.
        mHandler.sendEmptyMessageDelayed(WHAT_CHANGE_MESSAGE, 2000);
    }

    // Spreads count * 30 s over the percent steps left up to 93
    public void startAutoMode(int count) {
        // For example, count 2 at 33 percent gives 60000 / 60 = 1000 ms per step, about 60 s to
        // reach 93; the long literal keeps count times 30000 from overflowing int, and the first
        // step fires immediately.
        long delay = count * 30000L / Math.max(1, 93 - mPercent);
        mHandler.removeMessages(WHAT_AUTO_ADD);
        mHandler.sendMessage(Message.obtain(mHandler, WHAT_AUTO_ADD, delay));
    }

    public interface OnCompleteListener {
        public void onComplete();
    }
}
