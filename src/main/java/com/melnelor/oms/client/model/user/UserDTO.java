/*
 * Carries the basic fields of one user as unchecked strings. List and search calls return this
 * type, while getUserInfo and findById return the UserDetailDTO subclass with roles.
 */
package com.melnelor.oms.client.model.user;

/**
 * @ClassName UserDTO
 * @Description A user; orgCode is the code of the user's organization
 */
public class UserDTO {

    private String id;
    /**
     * Key looked up by findUserByLoginName; in the test, "dave" finds user u4.
     */
    private String loginName;
    private String name;
    private String orgCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
}
