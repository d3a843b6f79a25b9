/*
 * Fragment whose inflated root view must be a ScrollView, which it hands to ScrollableHelper as
 * the scrollable view.
 */
package com.dorrebex.mh.ui.base;

import android.widget.ScrollView;

import com.dorrebex.mh.widget.scrollVp.ScrollableHelper;

public abstract class BaseScrollAbleFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    @Override
    public ScrollView getScrollableView() {
        return (ScrollView) rootView;
    }
}
