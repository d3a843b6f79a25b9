/*
 * Gson target for an answer about whether an account exists: one boolean, false unless the JSON
 * sets it, and a toString printing e.g. AccountExistBean{exists=true}.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：手机号/邮箱是否已注册（已绑定）
 */
public class AccountExistBean {

    private boolean exists;

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    @Override
    public String toString() {
        return "AccountExistBean{" +
                "exists=" + exists +
                '}';
    }
}
