/*
 * Groups a device's left and right SideUserBean entries with a DeviceInfo record, each stored and
 * returned by reference through plain accessors and null until set.
 */
package com.dorrebex.mh.service.entity;

/**
 * Function:获取设备用户信息
 */
@SuppressWarnings("unused")
public class DeviceUserBean {

    private SideUserBean left;
    private SideUserBean right;
    private DeviceInfo device;

    public DeviceInfo getDevice() {
        return device;
    }

    public SideUserBean getLeft() {
        return left;
    }

    public SideUserBean getRight() {
        return right;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setLeft(SideUserBean left) {
        this.left = left;
    }

    public void setRight(SideUserBean right) {
        this.right = right;
    }

    @Override
    public String toString() {
        return "DeviceUserBean{" +
                "left=" + left +
                ", right=" + right +
                ", device=" + device +
                '}';
    }


    /**
     * A non-static inner class, so each DeviceInfo keeps a link to an enclosing DeviceUserBean and
     * must be created from one, as outer.new DeviceInfo().
     */
    public class DeviceInfo {

        private String remark;
        private int is_double;
        private int type;

        public String getRemark() {
            return remark;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns the stored int unchanged; any value, not just 0 or 1, can come back.
         */
        public int is_double() {
            return is_double;
        }

        public void setIs_double(int is_double) {
            this.is_double = is_double;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Prints remark and is_double only; type is left out of this string.
         */
        @Override
        public String toString() {
            return "DeviceInfo{" +
                    "remark='" + remark + '\'' +
                    ", is_double=" + is_double +
                    '}';
        }
    }
}
