/*
 * Business exception for a rejected request, with a fixed message and a fixed code.
 */
package com.melnelor.oms.client.exception;

/**
 * @ClassName ForbiddenException
 * @Description 请求被拒绝.
 */
public class ForbiddenException extends AbstractBusinessException {

    public ForbiddenException() {
        super("请求被拒绝");
    }

    @Override
    public Integer code() {
        return 5004;
    }
}
