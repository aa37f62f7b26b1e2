package com.zw.user.dto.req;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDate;

import lombok.Data;

/**
 * 修改用户、修改个人资料、修改密码共用的入参；为 null 的字段不修改。
 */
@Data
public class UpdateUserReq {

	/**
	 * 用户名，不可修改，传入时须与原用户名一致
	 */
	@ApiModelProperty("用户名，不可修改")
	private String username;

	/**
	 * 新密码
	 */
	@ApiModelProperty("新密码")
	private String password;

	/**
	 * 原密码，修改密码时必传
	 */
	@ApiModelProperty("原密码，修改密码时必传")
	private String oldPassword;

	/**
	 * 真实姓名
	 */
	@ApiModelProperty("真实姓名")
	private String realName;

	/**
	 * 所属组织id，修改用户时必传
	 */
	@ApiModelProperty("所属组织id，修改用户时必传")
	private Long organizationId;

	/**
	 * 所属行业id
	 */
	@ApiModelProperty("所属行业id")
	private Long industryId;

	/**
	 * 头像
	 */
	@ApiModelProperty("头像")
	private String photo;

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
