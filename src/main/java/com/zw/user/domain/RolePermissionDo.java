package com.zw.user.domain;

import lombok.Data;

/**
 * 角色的菜单权限（表 role_permission）：一个菜单的每个操作一行，菜单本身（无操作）记为空字符串操作。
 */
@Data
public class RolePermissionDo {
    /**
     * 角色id
     */
    private Long roleId;

    /**
     * 菜单编码
     */
    private String menuCode;

    /**
     * 操作，空字符串或 null 表示仅有菜单访问权限
     */
    private String operation;
}
