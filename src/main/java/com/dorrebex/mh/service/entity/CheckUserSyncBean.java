/*
 * Holds one sync flag, which is false until setIs_sync is called.
 */
package com.dorrebex.mh.service.entity;

public class CheckUserSyncBean {
    private boolean is_sync;

    public boolean isIs_sync() {
        return is_sync;
    }

    public void setIs_sync(boolean is_sync) {
        this.is_sync = is_sync;
    }
}
