package com.zw.user.dto.req;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 新增/修改角色
 */
@Data
public class RoleReq {

	/**
	 * 角色名称
	 */
	@NotBlank(message = "{role.name}{validation.not.blank}")
	@ApiModelProperty(value = "角色名称", required = true)
	private String name;

	/**
	 * 角色描述
	 */
	@ApiModelProperty("角色描述")
	private String description;

	/**
	 * 角色权限：菜单code -> 允许的操作集合，无操作的菜单对应空集合
	 */
	@ApiModelProperty("角色权限：菜单code -> 允许的操作集合，无操作的菜单对应空集合")
	private Map<String, Set<String>> permissions;
}
