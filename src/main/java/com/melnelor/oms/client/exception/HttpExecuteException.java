/*
 * Wraps the throwable that stopped an external API request from executing, under a fixed code of
 * 500.
 */
package com.melnelor.oms.client.exception;

/**
 * @ClassName HttpExecuteException
 * @Description 调用外部API时，请求未执行
 */
public class HttpExecuteException extends AbstractBusinessException {
    public HttpExecuteException(Throwable cause) {
        super(cause);
    }

    @Override
    public Integer code() {
        return 500;
    }
}
