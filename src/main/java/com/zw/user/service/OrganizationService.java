package com.zw.user.service;

import com.zw.common.dto.PageQueryOrg;
import com.zw.common.dto.ResultEntity;
import com.zw.common.dto.TreeNode;
import com.zw.user.dto.AddOrUpdateOrganizationParamDto;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.dto.organization.OrganizationDto;
import com.zw.user.dto.organization.OrganizationResp;
import com.zw.user.dto.req.OrganizationReq;
import com.zw.user.dto.resp.OrganizationPageDto;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Organization lookups and maintenance. checkName returns true when the name may be used and false
 * when a sibling already has it. The getAllOrganizations overload taking a keyword and the current
 * user's orgId is the scoped query. The no-argument one returns every organization. Deletion comes
 * in three shapes: one id with a ResultEntity, a List returning a String-keyed count map, and a Set for the
 * feign-marked method. canDelete returns the same ResultEntity shape as deleteOrganizationById so
 * the check and the delete can be reported alike. insertOrganization takes the id of the
 * organization that gets the new parent separately from the request.
 */
public interface OrganizationService {
    /**
     * 获取指定组织下的所有组织
     *
     * @param keyword 组织名称关键字
     * @param orgId 当前用户组织id
     * @return 所有组织
     */
    List<OrganizationResp> getAllOrganizations(String keyword, Long orgId);

    /**
     * 获取所有组织
     * @return 所有组织
     */
    List<OrganizationResp> getAllOrganizations();

    /**
     * 获取组织列表
     * @param organizationPageQuery
     * @return
     */
    List<OrganizationPageDto> getOrganizationList(@Validated PageQueryOrg organizationPageQuery);

    /**
     * 获取查询组织或其子组织
     * @param orgId
     * @param keyword
     * @return
     */
    List<OrganizationResp> getCurrentAndSubordinateOrg(Long orgId,String keyword);

    /**
     * 获取全部组织名称
     * @return
     */
    List<String> getAllOrganizationName();

    /**
     * 获取所有组织id集合
     * @return
     */
    Set<Long> getOrganizationIds();

    /**
     * 获取当前用户所属组织及其企业的组织（需截取指定部门及以下）
     * @return
     */
    Set<TreeNode> getOrganizationTree(String keyword);

    /**
     * 获取组织
     * @param id
     * @return
     */
    OrganizationDto getOrganizationById(Long id);

    /**
     * 新增组织
     * @param organizationReq
     */
    Boolean addOrganization(OrganizationReq organizationReq);

    /**
     * 判断组织名是否重复
     * @param pid 上级组织id
     * @param name
     * @param id 修改时的组织id
     * @return  true 可以   false 不可以
     */
    Boolean checkName(Long pid,String name,Long id);

    /**
     * 删除组织
     * @param id
     * @return
     */
    ResultEntity<Boolean> deleteOrganizationById(Long id);


    /**
     * 删除组织
     *
     * @param ids
     * @return
     */
    Map<String, Integer> deleteMore(List<Long> ids);


    /**
     * 更新组织
     * @param organizationReq
     * @return
     */
    boolean updateOrganization(OrganizationReq organizationReq);

    /**
     * 新增组织
     * @param organizationReq req新增组织req
     * @param oldId 原组织id，新组织插入为其上级
     * @return 是否成功
     */
    boolean insertOrganization(OrganizationReq organizationReq, Long oldId);

    /**
     * 获取组织列表同时获取每个组织的用户数
     * @param ids
     * @return
     */
    List<OrganizationResp> findOrganizationsById(Collection<Long> ids);

    /**
     * 当前组织是否可以删除
     * @param organizationId
     * @return
     */
    ResultEntity<Boolean> canDelete(Long organizationId);

    /**
     * 获取所有组织的id和名称
     * @param
     * @return
     */
    Map<Long,String> mapOrganizations();

    /**
     * 通过组织id获取当前及以上组织id(包含自己)
     * @param id
     * @return
     */
    List<Long> listUpperOrganizationIds(Long id);

    /**
     * 获取组织新增参数
     * @return
     */
    AddOrUpdateOrganizationParamDto getAddOrganizationParamDto(Long id);

    /**
     * feign方法:根据组织id查询组织统计数量
     *
     * @param orgIds
     * @return
     */
    List<CountForOrganization> findOrganizationCount(Set<Long> orgIds);

    /**
     * feign方法 删除多个组织
     *
     * @param ids
     * @return
     */
    Boolean deleteForFeign(Set<Long> ids);

    /**
     * feign方法 用于添加组织
     *
     * @param organizationDto
     * @return Long
     */
    Long addForFeign(OrganizationDto organizationDto);

    /**
     * feign方法 用于修改组织
     *
     * @param organizationDto
     * @return
     */
    Boolean updateForFeign(@RequestBody OrganizationDto organizationDto);

    /**
     * 获取当前登录用户所属组织及其企业的id
     *
     * @param keyword
     * @param orgId
     * @return
     */
    Set<Long> getEnterPriseIds(String keyword, Long orgId);

    /**
     * 获取企业
     *
     * @param keyword
     * @param orgId
     * @return
     */
    List<OrganizationResp> getEnterPrises(String keyword, Long orgId);

    /**
     * 获取所有企业id和企业名
     *
     * @return
     */
    Map<Long, String> mapEnterPrises();

    /**
     * 当前组织和其企业id集合
     *
     * @param keyword
     * @param orgId
     * @return
     */
    Set<Long> getOrgAndEnterPriseIds(String keyword, Long orgId);
}
