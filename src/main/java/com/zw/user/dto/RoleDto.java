package com.zw.user.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 用户权限下的角色
 */
@Data
public class RoleDto {
    /**
     * 角色id
     */
    @ApiModelProperty("角色id")
    private Long id;

    /**
     * 角色名称
     */
    @ApiModelProperty("角色名称")
    private String name;

    /**
     * 角色描述
     */
    @ApiModelProperty("角色描述")
    private String description;

    /**
     * 角色层级 0：机构角色 1：企业角色 10：接口角色
     */
    @ApiModelProperty("角色层级 0：机构角色 1：企业角色 10：接口角色")
    private Integer roleType;
}
