package com.zw.user.dto.user;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 用户拥有的角色
 */
@Data
public class UserRoleDto {
    /**
     * 角色id
     */
    @ApiModelProperty("角色id")
    private Long roleId;

    /**
     * 角色名称
     */
    @ApiModelProperty("角色名称")
    private String roleName;

    /**
     * 角色层级 0：机构角色 1：企业角色 10：接口角色
     */
    @ApiModelProperty("角色层级 0：机构角色 1：企业角色 10：接口角色")
    private Integer roleType;
}
