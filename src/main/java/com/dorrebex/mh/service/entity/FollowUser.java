/*
 * Plain data holder for one followed user: id, nickname, mobile and email, each a String with a
 * getter and setter, plus a toString that prints all four.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：我关注的用户
 */
public class FollowUser {

    /**
     * No field is validated or defaulted; unset fields stay null, and toString then shows null
     * inside the quotes.
     */
    private String id;
    private String nick;
    private String mobile;
    private String email;

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick() {
        return nick;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String toString() {
        return "FollowUser{" +
                "id='" + id + '\'' +
                ", nick='" + nick + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
