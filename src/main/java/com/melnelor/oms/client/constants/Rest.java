package com.melnelor.oms.client.constants;

/**
 * @ClassName Rest
 * @Description HTTP methods that OmsClient maps to a request class
 */
public enum Rest {
    GET, POST, DELETE, PUT
}
