/*
 * Organization lookups: fetching one by id, listing those under a given parent id, and finding one
 * linked to a user.
 */
package com.melnelor.oms.client.service;

import com.melnelor.oms.client.model.org.OrganizationDTO;

import java.util.List;

/**
 * @ClassName IOrgService
 * @Description 组织
 */
public interface IOrgService {

    OrganizationDTO findById(String id);

    List<OrganizationDTO> listByParent(String parentId);

    OrganizationDTO findOneByUser(String userId);
}
