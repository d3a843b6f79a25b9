/*
 * Wraps an interface response as an error code string, an error message and a payload whose type
 * is fixed by the type argument T, so this one class can carry any of the payload beans.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：接口返回的通用数据模型（错误码、错误信息、数据）
 */
public class Model<T> {

    private String error;
    private String error_message;
    private T data;

    public T getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getError_message() {
        return error_message;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    @Override
    public String toString() {
        return "Model{" +
                "error='" + error + '\'' +
                ", error_message='" + error_message + '\'' +
                ", data=" + data +
                '}';
    }
}
