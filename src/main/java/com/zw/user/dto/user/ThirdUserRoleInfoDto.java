package com.zw.user.dto.user;

import java.util.List;

import lombok.Data;

/**
 * 第三方接入用户（按 appId 查询）及其角色、权限信息
 */
@Data
public class ThirdUserRoleInfoDto {
    /**
     * 用户id
     */
    private Long userId;

    /**
     * 用户名
     */
    private String username;

    /**
     * 所属组织id
     */
    private Long organizationId;

    /**
     * 用户类型 10：接入用户
     */
    private Integer userType;

    /**
     * 应用id
     */
    private String appId;

    /**
     * 应用密钥（BCrypt 加密后）
     */
    private String appSecret;

    /**
     * 授权范围
     */
    private String scopes;

    /**
     * 用户拥有的角色
     */
    private List<PermissionDto> roleList;

    /**
     * 权限编码，格式为 "菜单code;操作"
     */
    private List<String> permissionCodes;
}
