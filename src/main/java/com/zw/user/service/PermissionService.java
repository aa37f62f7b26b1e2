package com.zw.user.service;

import com.zw.user.domain.MenuDo;
import com.zw.user.domain.RolePermissionDo;
import com.zw.user.dto.resp.MenuAndPermissionResp;
import com.zw.user.dto.resp.MenuResp;

import java.util.Collection;
import java.util.List;

/**
 * Menu and permission queries. assembleMenuAndPermissionTree is public so callers holding their
 * own permission and menu lists can build the same tree.
 */
public interface PermissionService {

    /**
     * One "code;" entry per menu plus one "code;operation" entry per operation.
     */
    List<String> listAllCode();

    MenuAndPermissionResp getMenuAndPermission();

    /**
     * 查询指定归属的树形菜单
     *
     * @param owner 菜单归属
     * @return 树形菜单集合
     */
    List<MenuResp> getAccessMenu(Integer owner);

    /**
     * 查询指定角色拥有的权限
     *
     * @param roleIds
     * @param owner
     * @return
     */
    MenuAndPermissionResp getRolePermission(Collection<Long> roleIds, Integer owner);

    /**
     * 组装权限
     *
     * @param rolePermissions 角色已有权限
     * @param allMenu         所有可以分配的权限
     * @param useDefaultHome  权限中不存在home菜单时，是否使用默认home菜单
     * @return 权限树
     */
    MenuAndPermissionResp assembleMenuAndPermissionTree(List<RolePermissionDo> rolePermissions, List<MenuDo> allMenu, boolean useDefaultHome);

    /**
     * 查询组织角色的菜单及权限
     *
     * @return
     */
    MenuAndPermissionResp getOrgRolePermission();

    /**
     * 查询企业角色的菜单及权限
     *
     * @return
     */
    MenuAndPermissionResp getEnterpriseRolePermission();
}
