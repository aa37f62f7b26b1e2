package com.zw.user.dto.req;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDate;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 新增用户
 */
@Data
public class AddUserReq {

	/**
	 * 用户名
	 */
	@NotBlank(message = "{user.username}{validation.not.blank}")
	@ApiModelProperty(value = "用户名", required = true)
	private String username;

	/**
	 * 密码
	 */
	@NotBlank(message = "{user.password}{validation.not.blank}")
	@ApiModelProperty(value = "密码", required = true)
	private String password;

	/**
	 * 所属组织id
	 */
	@NotNull(message = "{user.organizationId}{validation.not.blank}")
	@ApiModelProperty(value = "所属组织id", required = true)
	private Long organizationId;

	/**
	 * 真实姓名
	 */
	@ApiModelProperty("真实姓名")
	private String realName;

	/**
	 * 所属行业id
	 */
	@ApiModelProperty("所属行业id")
	private Long industryId;

	/**
	 * 状态 1：启用 0：停用
	 */
	@ApiModelProperty("状态 1：启用 0：停用")
	private Integer isActive;

	/**
	 * 授权截止日期，格式为yyyy-MM-dd
	 */
	@ApiModelProperty(value = "授权截止日期，格式为yyyy-MM-dd", example = "2030-12-31")
	private LocalDate authorizationDate;
}
