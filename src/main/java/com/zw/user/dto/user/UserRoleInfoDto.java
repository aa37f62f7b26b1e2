package com.zw.user.dto.user;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

/**
 * 登录用：用户及其所属组织、角色、权限信息
 */
@Data
public class UserRoleInfoDto {
    /**
     * 用户id
     */
    private Long userId;

    /**
     * 用户名
     */
    private String username;

    /**
     * 密码（BCrypt 加密后）
     */
    private String password;

    /**
     * 真实姓名
     */
    private String realName;

    /**
     * 所属组织id
     */
    private Long organizationId;

    /**
     * 所属组织名称
     */
    private String organizationName;

    /**
     * 用户类型 0：平台用户 10：接入用户
     */
    private Integer userType;

    /**
     * 状态 1：启用 0：停用
     */
    private Integer isActive;

    /**
     * 授权截止日期
     */
    private LocalDate authorizationDate;

    /**
     * 用户拥有的角色
     */
    private List<PermissionDto> roleList;

    /**
     * 权限编码，格式为 "菜单code;操作"
     */
    private List<String> permissionCodes;
}
