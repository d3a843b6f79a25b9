/*
 * Carries what is needed to upload one file: a token, a bucket, a target filename and a job id,
 * plus a local file path. The fields only keep what the setters receive.
 */
package com.dorrebex.mh.service.entity;

/**
 * @功能描述 : 上传文件的相关信息
 */
public class UploadTokenBean {

    /**
     * token : YOUR_UPLOAD_TOKEN
     * bucket : YOUR_BUCKET
     * filename : Y105601526876603.jpg
     * job_id : 155
     */

    private String token;
    private String bucket;
    private String filename;
    private int job_id;
    private String filePath; // 本地待上传文件路径（客户端使用）


    public String getBucket() {
        return bucket;
    }

    public String getFilename() {
        return filename;
    }

    public int getJob_id() {
        return job_id;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getToken() {
        return token;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setJob_id(int job_id) {
        this.job_id = job_id;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Leaves out filePath, so the printed text shows the four fields that come with the token and
     * not the local path. A job_id never set prints as 0, and text fields never set print as null.
     */
    @Override
    public String toString() {
        return "UploadTokenBean{" +
                "token='" + token + '\'' +
                ", bucket='" + bucket + '\'' +
                ", filename='" + filename + '\'' +
                ", job_id=" + job_id +
                '}';
    }
}
