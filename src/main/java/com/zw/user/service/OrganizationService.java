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
 * Organization lookups and maintenance. checkName's result is inverted: per its doc it returns
 * true when the name may not be used and false when it may, so callers must treat true as a
 * rejection. The getAllOrganizations overload taking a name and the current user's orgId is the
 * scoped query. The no-argument one returns every organization. Deletion comes in three shapes:
 * one id with a ResultEntity, a List returning a String-keyed count map, and a Set for the
 * feign-marked method. canDelete returns the same ResultEntity shape as deleteOrganizationById so
 * the check and the delete can be reported alike. insertOrganization takes the new id separately
 * from the request.
 */
public interface OrganizationService {
    /**
     * 获取指定组织下的所有组织
     *
     * @param name 组织名称
     * @param orgId 当前用户组织id
     * @return 所有组织
     */
    List<OrganizationResp> getAllOrganizations(String name, Long orgId);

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
     * @param organizationId
     * @param orgRelType
     * @return
     */
    List<OrganizationResp> getCurrentAndSubordinateOrg(Long organizationId,String orgRelType);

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
    Set<TreeNode> getOrganizationTree(String orgType);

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
     * @param id
     * @param name
     * @return  true 不可以   false 可以
     */
    Boolean checkName(Long id,String name,Long parentId);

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
     * @param id 新增组织id
     * @return 是否成功
     */
    boolean insertOrganization(OrganizationReq organizationReq, Long id);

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
     * @param id
     * @return
     */
    List<CountForOrganization> findOrganizationCount(Set<Long> id);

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
     * @param orgType
     * @param orgId
     * @return
     */
    Set<Long> getEnterPriseIds(String orgType, Long orgId);

    /**
     * 获取企业
     *
     * @param orgType
     * @param orgId
     * @return
     */
    List<OrganizationResp> getEnterPrises(String orgType, Long orgId);

    /**
     * 获取所有企业id和企业名
     *
     * @return
     */
    Map<Long, String> mapEnterPrises();

    /**
     * 当前组织和其企业id集合
     *
     * @param name
     * @param organizationId
     * @return
     */
    Set<Long> getOrgAndEnterPriseIds(String name, Long organizationId);
}
