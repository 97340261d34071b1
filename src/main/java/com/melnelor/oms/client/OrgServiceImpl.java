/*
 * Turns organization lookups into GET calls on the shared OmsClient and converts the returned data
 * into organization DTOs. Each public method builds a relative path and sends it through
 * sendRequest, which relies on sendRequestWithRestful to throw for any response code other than
 * 1000. It then hands the result to a parser that re-serializes the untyped data with fastjson and
 * reads it back as the target type. Single lookups throw DataNotFoundException on null data,
 * whereas the list lookup returns null.
 */
package com.melnelor.oms.client;

import com.alibaba.fastjson.JSON;
import com.melnelor.oms.client.constants.Rest;
import com.melnelor.oms.client.exception.DataNotFoundException;
import com.melnelor.oms.client.model.OmsResult;
import com.melnelor.oms.client.model.org.OrganizationDTO;
import com.melnelor.oms.client.service.IOrgService;

import java.util.List;

class OrgServiceImpl implements IOrgService {


    private OmsClient omsClient;

    public OrgServiceImpl(OmsClient omsClient) {
        this.omsClient = omsClient;
    }


    @Override
    public OrganizationDTO findById(String id) {

        String uri = "rest/oms/protect/org/" + id;
        OmsResult result = sendRequest(uri);
        return parseOmsResult(result, OrganizationDTO.class);
    }

    @Override
    public List<OrganizationDTO> listByParent(String parent) {
        String uri = "rest/oms/protect/org/suborg";
        // Without a parent the request goes to the bare suborg path, the same path
        // OmsClient.validation probes.
        if (null != parent) {
            uri += "/" + parent;
        }
        OmsResult result = sendRequest(uri);
        return parseOmsResultList(result, OrganizationDTO.class);
    }


    @Override
    public OrganizationDTO findOneByUser(String user) {

        String uri = "rest/oms/protect/org/user/" + user;
        OmsResult result = sendRequest(uri);
        return parseOmsResult(result, OrganizationDTO.class);
    }


    /**
     * Every organization call is a GET with no body.
     */
    private OmsResult sendRequest(String uriPath) {
        return omsClient.sendRequestWithRestful(uriPath, Rest.GET, null);
    }

    /**
     * 处理序列化为 list 的返回结果
     */
    private <T> List<T> parseOmsResultList(OmsResult omsResult, Class<T> clazzType) {
        Object data = omsResult.getData();
        // A null data field yields null here, not an empty list, so callers must check for it.
        if (null == data) {
            return null;
        }
        // The data was parsed without a target type, so it is written back to a JSON string before
        // being bound to clazzType.
        String json = JSON.toJSONString(data);
        return JSON.parseArray(json, clazzType);
    }

    /**
     * 处理序列化为 Object 的返回结果
     */
    private <T> T parseOmsResult(OmsResult omsResult, Class<T> clazzType) {
        Object data = omsResult.getData();
        if (null == data) {
            throw new DataNotFoundException("\u6570\u636e\u672a\u627e\u5230");
        }
        String json = JSON.toJSONString(data);
        return JSON.parseObject(json, clazzType);
    }



}
