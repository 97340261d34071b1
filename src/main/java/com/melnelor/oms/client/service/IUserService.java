/*
 * User lookups for the client: single users come back as detail objects, from a token, id or login
 * name, while collections come back as summary objects, paged or plain.
 */
package com.melnelor.oms.client.service;

import com.melnelor.oms.client.model.PageDTO;
import com.melnelor.oms.client.model.user.RoleDTO;
import com.melnelor.oms.client.model.user.UserDTO;
import com.melnelor.oms.client.model.user.UserDetailDTO;

import java.util.List;
import java.util.Set;

/**
 * @ClassName IUserService
 * @Description 用户服务
 */
public interface IUserService {

    UserDetailDTO getUserInfo(String token);

    UserDetailDTO findById(String userId);

    /**
     * Paged overload; the set-based list below returns plain results with no page wrapper.
     */
    PageDTO<UserDTO> list(Integer pageIndex, Integer pageSize);

    List<UserDTO> list(Set<String> userIds);

    List<UserDTO> listUserByOrgCode(String orgCode);

    PageDTO<UserDTO> searchUserByPage(String keyword, Integer pageIndex, Integer pageSize);

    UserDetailDTO findUserByLoginName(String loginName);

    List<RoleDTO> listBusinessRole();

    List<UserDTO> listUserByRoleName(String roleName);

}
