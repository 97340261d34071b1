/*
 * Maps user and role queries onto requests sent through OmsClient and converts the result data
 * into user, role or page DTOs. Every method except list(Set) issues a GET with no body; that one
 * POSTs the ids as JSON. Results go through three parsers: a single object, which throws
 * DataNotFoundException on null data; a list, which returns null on null data; and a page, which
 * throws on null data and then rebinds its content list to the element type. Only the search
 * keyword and role name are URL-encoded; other path values are inserted as given.
 */
package com.melnelor.oms.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.oms.client.constants.Rest;
import com.melnelor.oms.client.exception.DataNotFoundException;
import com.melnelor.oms.client.model.OmsResult;
import com.melnelor.oms.client.model.PageDTO;
import com.melnelor.oms.client.model.user.RoleDTO;
import com.melnelor.oms.client.model.user.UserDTO;
import com.melnelor.oms.client.model.user.UserDetailDTO;
import com.melnelor.oms.client.service.IUserService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

class UserServiceImpl implements IUserService {

    private OmsClient omsClient;

    public UserServiceImpl(OmsClient omsClient) {
        this.omsClient = omsClient;
    }

    @Override
    public UserDetailDTO getUserInfo(String token) {
        String uri = "rest/oms/protect/user/token/" + token;
        OmsResult result = sendRequest(uri);
        return parseOmsResult(result, UserDetailDTO.class);
    }

    @Override
    public UserDetailDTO findById(String id) {
        String uri = "rest/oms/protect/user/" + id;
        OmsResult result = sendRequest(uri);
        return parseOmsResult(result, UserDetailDTO.class);
    }

    @Override
    public PageDTO<UserDTO> list(Integer index, Integer size) {
        // Index and size are concatenated as they are, so a null Integer appears in the path as
        // the text null.
        String uri = "rest/oms/protect/user/" + index + "/" + size;
        OmsResult result = sendRequest(uri);
        return parseOmsResultPage(result, UserDTO.class);
    }

    @Override
    public List<UserDTO> list(Set<String> ids) {
        String uri = "rest/oms/protect/user";
        // The non-null ids set is serialized by sendRequest into a JSON array body on a POST, so
        // an empty set is sent as [].
        OmsResult result = sendRequest(uri, Rest.POST, ids);
        return parseOmsResultList(result, UserDTO.class);
    }

    @Override
    public List<UserDTO> listUserByOrgCode(String orgCode) {
        String uri = "rest/oms/protect/user/org/" + orgCode;
        OmsResult result = sendRequest(uri);
        return parseOmsResultList(result, UserDTO.class);
    }

    @Override
    public PageDTO<UserDTO> searchUserByPage(String keyWord, Integer pageIndex, Integer pageSize) {
        if (null == keyWord || keyWord.isEmpty()) {
            keyWord = "*";
        }
        try {
            // URLEncoder uses form encoding, so "a b" becomes "a+b"; on the catch path the keyword
            // stays unencoded.
            keyWord = URLEncoder.encode(keyWord, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String uri = "rest/oms/protect/user/" + keyWord + "/" + pageIndex + "/" + pageSize;
        OmsResult result = sendRequest(uri);
        return parseOmsResultPage(result, UserDTO.class);
    }

    @Override
    public UserDetailDTO findUserByLoginName(String loginName) {
        String uri = "rest/oms/protect/user/byloginname/" + loginName;
        OmsResult result = sendRequest(uri);
        return parseOmsResult(result, UserDetailDTO.class);
    }

    @Override
    public List<RoleDTO> listBusinessRole() {
        String uri = "rest/oms/protect/role";
        OmsResult result = sendRequest(uri);
        return parseOmsResultList(result, RoleDTO.class);
    }

    @Override
    public List<UserDTO> listUserByRoleName(String roleName) {
        try {
            // A null roleName makes encode throw, which the catch absorbs, leaving the path as
            // rest/oms/protect/null/user.
            roleName = URLEncoder.encode(roleName, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Unlike the other user paths, the role name sits directly under protect and is followed
        // by user.
        String uri = "rest/oms/protect/" + roleName + "/user";
        OmsResult result = sendRequest(uri);
        return parseOmsResultList(result, UserDTO.class);
    }


    /**
     * Shorthand for the GET-without-body case used by most methods here.
     */
    private OmsResult sendRequest(String uriPath) {
        return omsClient.sendRequestWithRestful(uriPath, Rest.GET, null);
    }


    /**
     * 处理序列化为 list 的返回结果
     */
    private <T> List<T> parseOmsResultList(OmsResult omsResult, Class<T> clazzType) {
        Object data = omsResult.getData();
        if (null == data) {
            return null;
        }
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

    /**
     * 处理序列化为 Page 的返回结果
     */
    private <T> PageDTO<T> parseOmsResultPage(OmsResult omsResult, Class<T> clazzType) {
        Object data = omsResult.getData();
        // A missing page is treated like a missing single object and raises DataNotFoundException.
        if (null == data) {
            throw new DataNotFoundException("\u6570\u636e\u672a\u627e\u5230");
        }
        String json = JSON.toJSONString(data);

        // After this raw parse the content elements are still generic JSON. They are replaced
        // below by a list bound to clazzType.
        PageDTO<T> pageDTO = JSON.parseObject(json, PageDTO.class);

        // 将 content 列表转换为目标类型
        pageDTO.setContent(JSONArray.parseArray(JSONObject.toJSONString(pageDTO.getContent()), clazzType));

        return pageDTO;
    }

    /**
     * Only list(Set) needs this overload, to pass POST and a body.
     */
    private OmsResult sendRequest(String uriPath, Rest method, Object body) {
        return omsClient.sendRequestWithRestful(uriPath, method, body);
    }

}
