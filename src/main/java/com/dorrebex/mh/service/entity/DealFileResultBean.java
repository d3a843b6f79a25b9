/*
 * Single-flag result object whose is_finish value starts false and changes only through
 * setIs_finish; toString prints that flag.
 */
package com.dorrebex.mh.service.entity;

@SuppressWarnings("unused")
public class DealFileResultBean {

    private boolean is_finish;

    public boolean isIs_finish() {
        return is_finish;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }

    @Override
    public String toString() {
        return "DealFileResultBean{" +
                "is_finish=" + is_finish +
                '}';
    }
}
