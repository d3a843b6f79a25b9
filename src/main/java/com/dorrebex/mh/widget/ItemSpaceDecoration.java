/*
 * Adds fixed dp spacing around each RecyclerView item, with extra top space before the item at
 * adapter position 0. The dp values are converted to pixels once in the constructor using the
 * application context.
 */
package com.dorrebex.mh.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrebex.mh.app.AppContext;
import com.dorrebex.mh.util.MUtil;

/*
 * 调整RecyclerView的item之间的间距
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int startAndEnd;
    private int top;
    private int bottom;
    private int extraTop;

    public ItemSpaceDecoration(int startAndEndInDp, int topInDp, int bottomInDp, int extraTopInDp) {
        startAndEnd = MUtil.dp2px(AppContext.get(), startAndEndInDp);
        top = MUtil.dp2px(AppContext.get(), topInDp);
        bottom = MUtil.dp2px(AppContext.get(), bottomInDp);
        extraTop = MUtil.dp2px(AppContext.get(), extraTopInDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // The gap between neighbors is the bottom of the upper item plus the top of the lower one,
        // so 4dp + 4dp gives 8dp. A view with no adapter position gets the plain top.
        outRect.top = position == 0 ? top + extraTop : top;
        outRect.bottom = bottom;
        outRect.left = startAndEnd;
        outRect.right = startAndEnd;
    }
}
