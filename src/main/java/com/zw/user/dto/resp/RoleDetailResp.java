package com.zw.user.dto.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;

@ApiModel(description = "角色信息出参")
@Data
public class RoleDetailResp {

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

    /**
     * 角色所有者id
     */
    @ApiModelProperty("角色所有者id")
    private Long owner;

    /**
     * 拥有该角色的用户数
     */
    @ApiModelProperty("拥有该角色的用户数")
    private Integer numOfUser;

    /**
     * 创建人
     */
    @ApiModelProperty("创建人")
    private String createDataUsername;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    private LocalDateTime createDataTime;

    /**
     * 修改人
     */
    @ApiModelProperty("修改人")
    private String updateDataUsername;

    /**
     * 修改时间
     */
    @ApiModelProperty("修改时间")
    private LocalDateTime updateDataTime;
}
