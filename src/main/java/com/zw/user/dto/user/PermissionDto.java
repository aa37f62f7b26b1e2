package com.zw.user.dto.user;

import lombok.Data;

/**
 * 用户所拥有的角色信息
 */
@Data
public class PermissionDto {
    /**
     * 角色id
     */
    private Long id;

    /**
     * 角色名称
     */
    private String name;

    /**
     * 角色层级 0：机构角色 1：企业角色 10：接口角色
     */
    private Integer roleType;
}
