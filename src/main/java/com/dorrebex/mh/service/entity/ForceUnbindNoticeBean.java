/*
 * Carries an unbind notice: an is_unbind flag that defaults to false, an int type and a device_id
 * string, with no toString, so printing it shows only Object's default form.
 */
package com.dorrebex.mh.service.entity;

@SuppressWarnings("unused")
public class ForceUnbindNoticeBean {

    private boolean is_unbind;
    private int type;
    private String device_id;

    public String getDevice_id() {
        return device_id;
    }

    public int getType() {
        return type;
    }

    public boolean isIs_unbind() {
        return is_unbind;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setIs_unbind(boolean is_unbind) {
        this.is_unbind = is_unbind;
    }

    public void setType(int type) {
        this.type = type;
    }
}
