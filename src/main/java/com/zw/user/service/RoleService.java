package com.zw.user.service;

import com.github.pagehelper.Page;
import com.zw.common.dto.PageSortSearchParam;
import com.zw.common.dto.TreeNode;
import com.zw.user.domain.AccessUpdateRoleDo;
import com.zw.user.domain.RoleDo;
import com.zw.user.dto.RoleDto;
import com.zw.user.dto.req.RolePageQuery;
import com.zw.user.dto.resp.RoleDetailDto;
import com.zw.user.dto.resp.RoleDetailResp;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Role maintenance for ordinary and enterprise roles, which have separate add, exist, list and
 * delete methods. isRoleExist takes only a name, while isEnterpriseRoleExist also takes ids and a
 * roleId. addRole reports success as a boolean, but addEnterpriseRole returns a Long. deleteRole
 * takes a force flag and returns an Integer rather than a Boolean. canDelete is a separate check,
 * so callers decide whether to run it before deleting. hasPermissions takes operations grouped per
 * menu, as its doc states.
 */
public interface RoleService {

    /**
     * 获取角色列表
     *
     * @param rolePageQuery
     * @return
     */
    Page<RoleDetailResp> getRoleList(PageSortSearchParam rolePageQuery);

    /**
     * 获取角色详情
     *
     * @param id
     * @return
     */
    RoleDetailResp getRoleById(Long id);

    /**
     * 查询角色详情
     *
     * @param id
     * @return
     */
    RoleDetailDto getRoleDetailById(Long id);

    /**
     * 添加角色
     *
     * @param role
     * @param accessType
     * @return
     */
    boolean addRole(RoleDo role, Map<String, Set<String>> accessType);


    /**
     * 校验指定操作是否赋予指定菜单
     * @param operations
     * @return
     */
    boolean hasPermissions(Map<String, Set<String>> operations);

    /**
     * 修改角色
     *
     * @param role
     * @param accessType
     * @param roleType
     * @return
     */
    boolean updateRole(RoleDo role, Map<String, Set<String>> accessType, Integer roleType);

    /**
     * 修改角色-用户集合
     */
    boolean updateRoleUsers(Long roleId,Set<Long> userIds);

    /**
     * 验证角色是否可以删除
     */
    boolean canDelete(Long roleId);

    /**
     * 删除角色
     *
     * @param roleIds
     * @return
     */
    Integer deleteRole(Collection<Long> roleIds, boolean force);

    /**
     * 判断当前新增的角色是否存在
     *
     * @param roleName
     * @return
     */
    boolean isRoleExist(String roleName);

    /**
     * 给用户分配角色
     *
     * @param userId
     * @param roleIds
     * @param roleType
     * @return
     */
    Boolean assignRoles(Long userId, Set<Long> roleIds, Integer roleType);

    /**
     * 查询指定用户所拥有的角色
     *
     * @param userId 用户id
     * @param roleType 角色层级
     * @return 用户所拥有的角色信息
     */
    List<RoleDto> getUserRoles(Long userId, Integer roleType);

    /**
     * 角色的用户组织树
     *
     * @param roleId    角色id
     * @param queryType 查询类型 0：用户名 1：组织 7：真实姓名
     * @param keyword   模糊查询
     */
    Set<TreeNode> getRoleUserTree(Long roleId, Integer queryType, String keyword);

    /**
     * 获取企业角色列表
     *
     * @param rolePageQuery
     * @return
     */
    Page<RoleDetailResp> getEnterpriseRoleList(RolePageQuery rolePageQuery);

    /**
     * 判断企业角色是否已存在
     *
     * @param roleName
     * @return
     */
    Boolean isEnterpriseRoleExist(String roleName, Set<Long> ids, Long roleId);

    /**
     * 新增角色
     *
     * @param role
     * @param accessType
     * @return
     */
    Long addEnterpriseRole(RoleDo role, Map<String, Set<String>> accessType);

    /**
     * 企业添加管理员
     *
     * @param id
     * @param userIds
     * @return
     */
    Boolean addEnterpriseRoleAdminUser(Long id, Set<Long> userIds);

    /**
     * 改变企业用户
     *
     * @param id
     * @param userIds
     * @return
     */
    Boolean addEnterpriseUserRole(Long id, Set<Long> userIds);

    /**
     * 当前用户拥有的企业角色id集合
     *
     * @return
     */
    List<Long> getUserEnterpriseRole();


    /**
     * 角色id查询角色
     * @param collection ids
     * @return List<RoleDo>
     */
    List<RoleDo> findRole(Collection<Long> collection);

    /**
     * 删除企业角色
     * @param ids
     * @return
     */
    Boolean deleteEnterpriseRole(Set<Long> ids);

    /**
     * 企业角色分配当前企业用户
     * @param roleId
     * @param userIds
     * @param enterpriseAdminIds
     * @return
     */
    Boolean assignEnterpriseUsers(Long roleId, Set<Long> userIds, Set<Long> enterpriseAdminIds);

    /**
     * 查询指定用户所拥有的企业角色
     * @param userId  用户id
     * @param roleIds 角色id
     * @return  角色详情
     */
    List<RoleDetailResp> getUserEnterpriseRoles(Long userId, Set<Long> roleIds);

    /**
     * 添加无需添加子账号，默认添加超级管理员账号
     * @param userId
     * @param accessType
     */
    void addAccessRole(Long userId, Map<String, Set<String>> accessType);

    /**
     * 角色权限菜单修改
     * @param accessUpdateRole
     * @return
     */
    Boolean updateAccessRole(AccessUpdateRoleDo accessUpdateRole);

    /**
     * 查询指定接入用户的角色权限菜单信息
     * @param userId
     * @return
     */
    AccessUpdateRoleDo getAccessRolePermission(Long userId);
}
