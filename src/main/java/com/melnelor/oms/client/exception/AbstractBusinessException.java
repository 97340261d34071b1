package com.melnelor.oms.client.exception;

/**
 * @ClassName AbstractBusinessException
 * @Description Unchecked superclass of the client's exceptions; each one reports its own code.
 */
public abstract class AbstractBusinessException extends RuntimeException {

    public AbstractBusinessException(String msg) {
        super(msg);
    }

    public AbstractBusinessException(Throwable cause) {
        super(cause);
    }

    public abstract Integer code();
}
