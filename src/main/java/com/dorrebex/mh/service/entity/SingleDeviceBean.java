/*
 * Pairs two SideUserBean records, left and right, for one device. Either side is null until set,
 * and toString then prints "null" for it through string concatenation.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述： 单个设备包含左右两个用户（例如，双人床）
 */
public class SingleDeviceBean {

    private SideUserBean left;
    private SideUserBean right;

    public SideUserBean getLeft() {
        return left;
    }

    public SideUserBean getRight() {
        return right;
    }

    public void setLeft(SideUserBean left) {
        this.left = left;
    }

    public void setRight(SideUserBean right) {
        this.right = right;
    }

    @Override
    public String toString() {
        return "SingleDeviceBean{" +
                "left=" + left +
                ", right=" + right +
                '}';
    }
}
