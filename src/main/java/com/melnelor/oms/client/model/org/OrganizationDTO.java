/*
 * Carries one organization as four unchecked strings. The records form a tree, which IOrgService
 * walks with listByParent, passing null for the top level.
 */
package com.melnelor.oms.client.model.org;

/**
 * @ClassName OrganizationDTO
 * @Description An organization; parent is the parent's id, null at the top
 */
public class OrganizationDTO {

    private String id;
    /**
     * Users refer to an organization by this code, not by its id; in the test, user u2 belongs to
     * "RD".
     */
    private String code;
    private String name;
    private String parent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
