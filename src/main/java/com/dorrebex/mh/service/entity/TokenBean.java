/*
 * Wraps a single access token string with a getter, setter and toString; nothing here checks or
 * expires the token.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：App 接口访问 token
 */
public class TokenBean {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "TokenBean{" +
                "token='" + token + '\'' +
                '}';
    }
}
