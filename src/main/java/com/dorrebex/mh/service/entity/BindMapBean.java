/*
 * Holds six independent boolean binding flags, one per channel named by its field, each with a
 * plain getter and setter and no link to the others. Because they are primitives, every flag reads
 * false until its setter runs. A false value therefore cannot tell an unset flag from an explicit
 * false. toString prints the flags in declaration order.
 */
package com.dorrebex.mh.service.entity;

/**
 * 绑定情况
 */
public class BindMapBean {
    private boolean mobile;
    private boolean email;
    private boolean weibo;
    private boolean weixin;
    private boolean facebook;
    private boolean twitter;

    public boolean isEmail() {
        return this.email;
    }

    public boolean isFacebook() {
        return this.facebook;
    }

    public boolean isMobile() {
        return this.mobile;
    }

    public boolean isTwitter() {
        return this.twitter;
    }

    public boolean isWeibo() {
        return this.weibo;
    }

    public boolean isWeixin() {
        return this.weixin;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public void setFacebook(boolean facebook) {
        this.facebook = facebook;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setTwitter(boolean twitter) {
        this.twitter = twitter;
    }

    public void setWeibo(boolean weibo) {
        this.weibo = weibo;
    }

    public void setWeixin(boolean weixin) {
        this.weixin = weixin;
    }

    public String toString() {
        return "BindMapBean{mobile=" + this.mobile + ", email=" + this.email + ", weibo=" + this.weibo + ", weixin=" + this.weixin + ", facebook=" + this.facebook + ", twitter=" + this.twitter + '}';
    }
}
