/*
 * Full role detail response. It adds the role's permission map and the ids of the users holding
 * the role to the role info response; the service fills both after mapping the role row.
 */
package com.zw.user.dto.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;
import java.util.Set;

@ApiModel(description = "角色详情出参：角色信息、权限及用户")
@Data
@EqualsAndHashCode(callSuper = true)
public class RoleDetailDto extends RoleDetailResp {

    /**
     * 角色权限：菜单code -> 允许的操作集合
     */
    @ApiModelProperty("角色权限：菜单code -> 允许的操作集合")
    private Map<String, Set<String>> permissions;

    /**
     * 拥有该角色的用户id
     */
    @ApiModelProperty("拥有该角色的用户id")
    private Set<Long> userIds;
}
