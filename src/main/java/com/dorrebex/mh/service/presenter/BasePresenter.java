/*
 * Holds what every presenter shares: the attached view, an optional shared AtomicInteger, and a
 * CompositeDisposable of request subscriptions. attachView must run before handle, since
 * subclasses read view as soon as handle starts.
 */
package com.dorrebex.mh.service.presenter;

import com.dorrebex.mh.ui.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unKnown")
public abstract class BasePresenter<T> {

    protected T view;

    protected AtomicInteger multiRequestNum = null;

    protected CompositeDisposable cd;

    public BasePresenter() {
        if (cd == null) {
            cd = new CompositeDisposable();
        }
    }

    public abstract void handle(BaseActivity act);

    /**
     * dispose is final: anything added to cd afterwards is disposed immediately.
     */
    public void onStop() {
        cd.dispose();
    }

    /**
     * clear cancels the current requests but keeps cd usable for later handle calls.
     */
    public void onClear() {
        cd.clear();
    }

    public void attachView(T view) {
        this.view = view;
    }

    public void setMultiRequestNum(AtomicInteger multiRequestNum) {
        this.multiRequestNum = multiRequestNum;
    }

    public AtomicInteger getMultiRequestNum() {
        return multiRequestNum;
    }
}
