/*
 * Click callback that receives one name string and nothing else.
 */
package com.dorrebex.mh.ui.other;

public interface OnScoreBallClickListener {
    public void onClick(String name);
}
