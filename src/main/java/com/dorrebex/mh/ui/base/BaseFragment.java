/*
 * Base fragment that inflates its layout only once and keeps the same root view, binds views each
 * time onCreateView runs, and passes visibility-related lifecycle calls to a
 * FragmentUserVisibleController. The controller reports back through onVisibleToUserChanged, which
 * calls onFirstVisibleToUser just once, the first time the fragment becomes visible. Subclasses
 * provide the layout id, initFragment, which runs in onCreate before any view exists, and
 * initView, which runs after each binding. The host activity must be a BaseActivity.
 */
package com.dorrebex.mh.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrebex.mh.util.KLog;

/**
 * 对用户可见状态由FragmentUserVisibleController管理
 */
public abstract class BaseFragment extends Fragment implements FragmentUserVisibleController.UserVisibleCallback {

    protected Unbinder unbinder;
    protected boolean isPrepared = false; //这里指Fragment创建好了
    protected boolean isInit = false; //指Fragment第一次对用户可见
    protected BaseActivity context;
    protected View rootView;

    /**
     * 延迟加载工具类 实例化
     */
    private FragmentUserVisibleController mUserVisibleController = new FragmentUserVisibleController(this, this);

    @Override
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initFragment();


    @Override
    public boolean isVisibleToUser() {
        return mUserVisibleController.isVisibleToUser();
    }

    @Override
    public boolean isWaitingShowToUser() {
        return mUserVisibleController.isWaitingShowToUser();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUserVisibleController.activityCreated();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BaseActivity; the toast helpers rely on it.
        context = (BaseActivity) getActivity();
        initFragment();
        isPrepared = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            throw new RuntimeException("Layout files can not be empty");
        }
        // The root view is kept across view recreation, so initView must cope with being called
        // again on an already initialised view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);//Inject the object
        initView();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept root from its old container so it can be added to a new one on the
        // next onCreateView.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // unbinder is set only in onCreateView; this releases the fields that were bound there.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mUserVisibleController.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        mUserVisibleController.setWaitingShowToUser(waitingShowToUser);
    }


    @Override
    public void onPause() {
        super.onPause();
        mUserVisibleController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mUserVisibleController.resume();
    }

    /**
     * 第一次对用户可见时调用 onFirstVisibleToUser
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        KLog.v(toString() + "   ---isVisibleToUser---   " + isVisibleToUser);
        // isInit makes sure onFirstVisibleToUser runs only once in this fragment's life, no matter
        // how often visibility changes.
        if (!isInit && isVisibleToUser) {
            isInit = true;
            onFirstVisibleToUser();
        }
    }

    /**
     * Fragment第一次对用户可见时执行
     */
    protected void onFirstVisibleToUser() {
        KLog.v("onFirstVisibleToUser");
    }

    public void showToast(final String msg) {
        context.showToast(msg);
    }

    public void showToast(int resId) {
        context.showToast(getString(resId));
    }

}
