/*
 * Holds one decoded server answer: a status, a result code, a message and a payload typed by T.
 * Fields start null, and the setters take any value without checks.
 */
package com.melnelor.oms.client.model;

/**
 * @ClassName OmsResult
 * @Description The body of every OMS answer
 */
public class OmsResult<T> {

    private Integer status;
    private Integer code;
    private String message;
    /**
     * Null when the answer carries no record.
     */
    private T data;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
