/*
 * Wraps a single image_addr string, null until setImage_addr is called.
 */
package com.dorrebex.mh.service.entity;

public class ImageAddressBean {
    private String image_addr;

    public String getImage_addr() {
        return image_addr;
    }

    public void setImage_addr(String image_addr) {
        this.image_addr = image_addr;
    }
}
