/*
 * A dialog that closes itself three seconds after it is attached to a window; it can also be
 * closed by touching outside it. Attaching starts an RxJava timer whose result is observed on the
 * main thread and then calls dismiss. Detaching disposes the timer, so the two window callbacks
 * bracket the timer's lifetime.
 */
package com.dorrebex.mh.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrebex.mh.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AutoDismissDialog extends Dialog {
    private Disposable timeDownDisposable;

    public AutoDismissDialog(Context context) {
        super(context);
        // Each constructor enables outside-touch cancel, so every way of building this dialog
        // behaves the same.
        this.setCanceledOnTouchOutside(true);
    }

    public AutoDismissDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.setCanceledOnTouchOutside(true);
    }

    protected AutoDismissDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.setCanceledOnTouchOutside(true);
    }

    public static class Builder {
        private Context ctx;
        private String content;
        private AutoDismissDialog dialog;
        private TextView tvContent;

        public Builder(Context context) {
            this.ctx = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * setContent must come before create, since the text is copied into the view here. The
         * layout fills the dialog window in both directions.
         */
        public AutoDismissDialog create() {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new AutoDismissDialog(ctx, R.style.CommonDialogStyle);
            View layout = inflater.inflate(R.layout.layout_auto_diamiss_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tvContent = layout.findViewById(R.id.tv_content);
            tvContent.setText(content);
            return dialog;
        }
    }


    private void initTimeDown(){
        // Disposing any earlier timer first keeps one countdown at a time, so a re-attached dialog
        // restarts from three seconds rather than being dismissed by an older timer.
        cancelTimeDown();
        timeDownDisposable = Observable.just(0)
                .delay(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        dismiss();
                    }
                });

    }

    private void cancelTimeDown() {
        if (timeDownDisposable != null) {
            if (!timeDownDisposable.isDisposed()) {
                timeDownDisposable.dispose();
            }
            // Nulling the field makes a second cancel a no-op.
            timeDownDisposable = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initTimeDown();
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling here stops a pending timer from calling dismiss after the dialog has left the
        // window.
        cancelTimeDown();
        super.onDetachedFromWindow();
    }
}
