/*
 * Role info returned by the role list and lookup calls. It inherits id, name, description and
 * level from RoleDto and adds the owner, the user count and audit fields. numOfUser is not part of
 * the role row, so the service sets it separately after mapping.
 */
package com.zw.user.dto.resp;

import com.zw.user.dto.RoleDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.time.LocalDateTime;

@ApiModel(description = "角色信息出参")
@Data
@EqualsAndHashCode(callSuper = true)
public class RoleDetailResp extends RoleDto {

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
