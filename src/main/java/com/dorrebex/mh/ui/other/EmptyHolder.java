/*
 * RecyclerView holder that only wraps the given item view, adding nothing else.
 */
package com.dorrebex.mh.ui.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
