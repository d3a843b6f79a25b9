/*
 * Callback that receives a clicked item's view and its position.
 */
package com.dorrebex.mh.ui.other;

import android.view.View;

public interface OnRecyclerItemClickListener {
    public void onItemClick(View view, int position);
}
