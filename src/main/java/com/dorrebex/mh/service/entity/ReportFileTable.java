/*
 * Holds one record of a report file: an integer id, the owning user's id string, the file name and
 * a flag for whether it has been uploaded. It has plain getters and setters only, with no
 * toString.
 */
package com.dorrebex.mh.service.entity;

public class ReportFileTable {
    private int id;
    private String userId;
    private String fileName;
    private boolean isUpload;

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
