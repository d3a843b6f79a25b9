/*
 * Receives drawer open and close events and drag progress from DrawerLayout.
 */
package com.dorrebex.mh.widget.drop;

public interface DrawerStateListener {
    void onDrawerOpen();

    void onDrawerClose();

    void onDrag(float da);
}
