package com.melnelor.oms.client.model.user;

import java.util.List;

/**
 * @ClassName UserDetailDTO
 * @Description A user with its roles
 */
public class UserDetailDTO extends UserDTO {

    private List<RoleDTO> roles;

    public List<RoleDTO> getRoles() {
        return roles;
    }

    public void setRoles(List<RoleDTO> roles) {
        this.roles = roles;
    }
}
