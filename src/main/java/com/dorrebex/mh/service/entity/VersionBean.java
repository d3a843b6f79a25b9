/*
 * Wraps one version string with a getter, setter and toString; the value is kept raw and is never
 * split or parsed here.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：版本信息，App 版本为 "版本名|force"，固件版本为版本号
 */
public class VersionBean {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "VersionBean{" +
                "value='" + value + '\'' +
                '}';
    }
}
