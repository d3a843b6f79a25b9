/*
 * Describes the user on one side of a device: numeric user id, nick and avatar string.
 * SingleDeviceBean holds two of these, one left and one right.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述： 左右侧 用户的信息的定义(头像，id，名称)
 */
public class SideUserBean {

    /**
     * Plain int, so an unset id reads as 0 rather than null.
     */
    private int user_id;
    private String nick;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "SideUserBean{" +
                "user_id=" + user_id +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

}
