package com.dorrebex.mh.service.presenter;

import com.dorrebex.mh.ui.base.BaseActivity;

import io.reactivex.a.a_2;

import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unKnown")
public abstract class BasePresenter<T> {

    protected T view;

    protected AtomicInteger multiRequestNum = null;

    protected a_2 cd;

    public BasePresenter() {
        if (cd == null) {
            cd = new a_2();
        }
    }

    public abstract void handle(BaseActivity act);

    public void onStop() {
        cd.a();
    }

    public void onClear() {
        cd.c();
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
