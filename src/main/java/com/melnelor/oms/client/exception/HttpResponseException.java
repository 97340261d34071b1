/*
 * Exception whose business code is the HTTP status passed in with its message.
 */
package com.melnelor.oms.client.exception;

/**
 * @ClassName HttpResponseException
 * @Description Http请求返回状态码
 */
public class HttpResponseException extends AbstractBusinessException {

    /**
     * Stored unchecked, so it may be null.
     */
    private Integer code;

    public HttpResponseException(String msg, Integer code) {
        super(msg);
        this.code = code;
    }

    @Override
    public Integer code() {
        return code;
    }
}
