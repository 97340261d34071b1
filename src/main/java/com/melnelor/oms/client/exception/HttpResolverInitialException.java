/*
 * Signals a failure while setting up the HTTP client, built from a custom message, a wrapped
 * cause, or a default message.
 */
package com.melnelor.oms.client.exception;

/**
 * @ClassName HttpResolverInitialException
 * @Description HTTP客户端初始化错误
 */
public class HttpResolverInitialException extends AbstractBusinessException {

    public HttpResolverInitialException(String msg) {
        super(msg);
    }

    public HttpResolverInitialException(Throwable cause) {
        super(cause);
    }

    public HttpResolverInitialException() {
        super("HTTP客户端初始化错误");
    }

    /**
     * Same code whichever constructor was used.
     */
    @Override
    public Integer code() {
        return 500;
    }
}
