/*
 * Holds the reply of a login or register step: a user_id and uid, a session_id, contact details,
 * profile strings, three flags and a zc_username and zc_password pair. Every field is set and read
 * as is with no checks, so ints default to 0, flags to false and strings to null until the
 * matching setter runs.
 */
package com.dorrebex.mh.service.entity;

@SuppressWarnings("unused")
public class LoginRegisterBean {
    private int user_id;
    private boolean is_login;
    private boolean is_inited;
    private boolean is_connect_zc;
    /**
     * Kept as a plain String with no expiry or validation here; whatever arrives is what
     * getSession_id returns.
     */
    private String session_id;
    private String mobile;
    private String email;
    private String uid;
    private String zc_username;
    /**
     * Held as a plain String in memory like every other field; there is no toString, so printing
     * the bean shows only Object's default form, not this value.
     */
    private String zc_password;
    private String avatar;
    private String nick;

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick() {
        return nick;
    }


    public String getSession_id() {
        return session_id;
    }

    public String getUid() {
        return uid;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getZc_password() {
        return zc_password;
    }

    public String getZc_username() {
        return zc_username;
    }

    public boolean isIs_connect_zc() {
        return is_connect_zc;
    }

    public boolean isIs_inited() {
        return is_inited;
    }

    public boolean isIs_login() {
        return is_login;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIs_connect_zc(boolean is_connect_zc) {
        this.is_connect_zc = is_connect_zc;
    }

    public void setIs_inited(boolean is_inited) {
        this.is_inited = is_inited;
    }

    public void setIs_login(boolean is_login) {
        this.is_login = is_login;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setZc_password(String zc_password) {
        this.zc_password = zc_password;
    }

    public void setZc_username(String zc_username) {
        this.zc_username = zc_username;
    }
}
