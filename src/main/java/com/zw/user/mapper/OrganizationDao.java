package com.zw.user.mapper;

import com.zw.common.dto.PageQueryOrg;
import com.zw.user.domain.OrganizationDo;
import com.zw.user.dto.AddOrUpdateOrganizationParamDto;
import com.zw.user.dto.organization.OrganizationDto;
import com.zw.user.dto.organization.OrganizationResp;
import com.zw.user.dto.resp.OrganizationPageDto;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/** Organization's Mapper */
public interface OrganizationDao {

	/**
	 * get Organization list by topOrgName
	 * @param orgName topOrgName
	 * @return List
	 */
	List<OrganizationDto> findAllOrganization(@Param("orgName") String orgName);

	List<OrganizationPageDto> getOrganizationList(@Param("structureTreeTranslation") String structureTreeTranslation, @Param("structureTree") String structureTree,@Param("query") PageQueryOrg query);

	List<OrganizationDto> findAllOrganizationByStructure(@Param("structureTreeTranslation") String structureTreeTranslation, @Param("structureTree") String structureTree,@Param("query") PageQueryOrg query);

	List<OrganizationResp> findAllOrganizationByStructureResp(@Param("structureTreeTranslation") String structureTreeTranslation, @Param("structureTree") String structureTree,@Param("query") PageQueryOrg query);

	/**
	 * 管理员分级：获取企业列表
	 */
	List<OrganizationResp> findAllEnterPriseByStructureResp(@Param("structureTreeTranslation") String structureTreeTranslation, @Param("structureTree") String userOrgTree,@Param("query") PageQueryOrg query);

	/**
	 * query here is a plain String, unlike the PageQueryOrg taken by the sibling structure
	 * lookups.
	 */
	List<String> findAllOrgName(@Param("structureTreeTranslation") String structureTreeTranslation, @Param("structureTree") String structureTree,@Param("query") String query);

	OrganizationDto getOrganizationByUserId(Long userId);

	/**
	 * get detail Organization by Id
	 *
	 * @param id organization's id
	 * @return organization's describe
	 */
	OrganizationDto getOrganizationById(Long id);

	/**
	 * get all Organizations' id、pid and name
	 * @return Organization's base info
	 */
	List<OrganizationResp> getAllOrganizations();

	/**
	 * create new organization
	 * @param organization organization domain
	 * @return true or false
	 */
	boolean addOrganization(OrganizationDo organization);

	/**
	 * delete Organization by organization's id
	 * @param organizationID organization's id
	 * @return true or false
	 */
	boolean deleteOrganizationById(Long organizationID);
	/**
	 * The ids are bound as "ids"; the statement sees the caller's collection as passed, duplicates
	 * included.
	 */
	boolean deleteMore(@Param("ids") Collection<Long> ids);

	/**
	 * change Organizations' pid
	 * @param oldPid old Parent ID
	 * @param newPid New Parent ID, if this parameter equal null, set null
	 * @return true or false
	 */
	boolean changeChildrenPid(@Param("oldPid") Long oldPid, @Param("newPid") Long newPid);

	/**
	 * change Organization's pid
	 *
	 * @param id organizationId
	 * @param pid new parent id
	 * @return true or false
	 */
	boolean changeOrgPid(@Param("pid") Long pid, @Param("id") Long id);

	/**
	 * change child organization's Structure
	 * @param fromStr fromStr
	 * @param toStr toStr
	 * @return true or false
	 */
	boolean changeStructure(@Param("fromStr") String fromStr, @Param("toStr") String toStr);

	boolean updateOrganization(OrganizationDo organization);

	boolean insertOrganization(OrganizationDo organization);

	List<OrganizationResp> findOrganizationsById(Collection<Long> ids);

	/**
	 * 设置组织的structure_tree
	 * @param id 需要设置的organization_id
	 * @param structureTree structure_tree
	 */
	void setStructureTreeById(@Param("id") Long id, @Param("structureTree") String structureTree);

	/**
	 * Both arguments are bound by name, so the order here does not need to match the SQL.
	 */
	List<OrganizationResp> findChildrenByName(@Param("pid")Long pid, @Param("name")String name);

	AddOrUpdateOrganizationParamDto getAddOrganizationParamDto(Long id);

	/**
	 * keyword comes first here, while the other lookups take the tree strings first; positional
	 * callers must follow this order.
	 */
	Set<Long> getOrgAndEnterPriseIds(@Param("keyword")String keyword,@Param("structureTreeTranslation") String structureTreeTranslation, @Param("structureTree") String structureTree);
}
