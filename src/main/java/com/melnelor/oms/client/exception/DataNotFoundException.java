/*
 * Business exception for a lookup that finds nothing, carrying a caller-supplied message and a
 * fixed code.
 */
package com.melnelor.oms.client.exception;

/**
 * @ClassName DataNotFoundException
 * @Description 查询的数据不存在
 */
public class DataNotFoundException extends AbstractBusinessException {

    public DataNotFoundException(String msg) {
        super(msg);
    }

    @Override
    public Integer code() {
        return 4004;
    }
}
