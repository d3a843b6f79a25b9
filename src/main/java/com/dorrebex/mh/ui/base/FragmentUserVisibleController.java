/*
 * Helper that a Fragment delegates to, so that being visible means both resumed and holding a true
 * user-visible hint. A hint change that would show a fragment under a hidden parent is deferred:
 * the fragment is marked waiting and its hint is set back to false. When a parent's hint changes,
 * setUserVisibleHint walks its child fragments that implement UserVisibleCallback. It shows the
 * waiting ones, or hides the visible ones and marks them waiting. The host supplies state through
 * UserVisibleCallback, and resume/pause report changes that come from the lifecycle.
 */
package com.dorrebex.mh.ui.base;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Fragment对用户可见状态的管理：
 * 结合onResume/onPause与setUserVisibleHint判断Fragment是否真正对用户可见，
 * 父Fragment不可见时，子Fragment也不可见，等父Fragment可见时再显示。
 */
public class FragmentUserVisibleController {
    /**
     * Flag returned by isWaitingShowToUser; true means showing was deferred until the parent
     * becomes visible.
     */
    private boolean waitingShowToUser;
    private Fragment fragment;
    private UserVisibleCallback userVisibleCallback;

    public FragmentUserVisibleController(Fragment fragment, UserVisibleCallback userVisibleCallback) {
        this.fragment = fragment;
        this.userVisibleCallback = userVisibleCallback;
    }

    public void activityCreated() {
        // Covers a fragment whose hint is already true when its activity is created: if the parent
        // is hidden, the fragment is switched to waiting.
        if (fragment.getUserVisibleHint()) {
            Fragment parentFragment = fragment.getParentFragment();
            // 父Fragment不可见，则自己也先隐藏，等父Fragment可见时再显示
            if (parentFragment != null && !parentFragment.getUserVisibleHint()) {
                userVisibleCallback.setWaitingShowToUser(true);
                // Sets the hint through the callback rather than setUserVisibleHint, so this
                // deferral does not re-run the parent and child logic below.
                userVisibleCallback.callSuperSetUserVisibleHint(false);
            }
        }
    }

    public void resume() {
        // Only a fragment whose hint is true reports anything, so a hidden tab being resumed stays
        // silent; the true second argument marks a lifecycle-driven change.
        if (fragment.getUserVisibleHint()) {
            userVisibleCallback.onVisibleToUserChanged(true, true);
        }
    }

    public void pause() {
        if (fragment.getUserVisibleHint()) {
            userVisibleCallback.onVisibleToUserChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        Fragment parentFragment = fragment.getParentFragment();
        // 父Fragment还不可见，等父Fragment可见时再显示
        if (isVisibleToUser && parentFragment != null && !parentFragment.getUserVisibleHint()) {
            userVisibleCallback.setWaitingShowToUser(true);
            userVisibleCallback.callSuperSetUserVisibleHint(false);
            return;
        }

        // When the fragment is not resumed, nothing is reported now; resume() reports it later if
        // the hint is still true.
        if (fragment.isResumed()) {
            userVisibleCallback.onVisibleToUserChanged(isVisibleToUser, false);
        }

        // getChildFragmentManager needs the fragment to be attached, so children are skipped
        // before attachment.
        if (fragment.getActivity() == null) {
            return;
        }
        List<Fragment> childFragmentList = fragment.getChildFragmentManager().getFragments();
        // getFragments may return null or an empty list; both mean there are no children to
        // update.
        if (childFragmentList == null || childFragmentList.isEmpty()) {
            return;
        }
        for (Fragment childFragment : childFragmentList) {
            // Children that do not implement UserVisibleCallback are left alone and keep their own
            // hint.
            if (!(childFragment instanceof UserVisibleCallback)) {
                continue;
            }
            UserVisibleCallback childCallback = (UserVisibleCallback) childFragment;
            if (isVisibleToUser) {
                // 显示等待显示的子Fragment
                if (childCallback.isWaitingShowToUser()) {
                    // The flag is cleared before the hint is set, so the child is no longer
                    // treated as waiting.
                    childCallback.setWaitingShowToUser(false);
                    childFragment.setUserVisibleHint(true);
                }
            } else if (childFragment.getUserVisibleHint()) {
                // 隐藏正在显示的子Fragment
                childCallback.setWaitingShowToUser(true);
                // Marking a child waiting before hiding it means the next show restores exactly
                // the children that were visible. For example, with tab A visible and tab B
                // hidden, hiding the parent marks only A, so showing the parent again brings back
                // only A.
                childFragment.setUserVisibleHint(false);
            }
        }
    }

    public boolean isVisibleToUser() {
        // Both are required: a resumed fragment with a false hint, or a paused one with a true
        // hint, counts as not visible.
        return fragment.isResumed() && fragment.getUserVisibleHint();
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    /**
     * Implemented by the host fragment, and by any child that should follow its parent's
     * visibility.
     */
    public interface UserVisibleCallback {
        void setWaitingShowToUser(boolean waitingShowToUser);

        boolean isWaitingShowToUser();

        boolean isVisibleToUser();

        void callSuperSetUserVisibleHint(boolean isVisibleToUser);

        /**
         * invokeInResumeOrPause is true when the call comes from resume() or pause(), and false
         * when it comes from a hint change.
         */
        void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause);
    }
}
