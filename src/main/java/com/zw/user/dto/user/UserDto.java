package com.zw.user.dto.user;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

/**
 * 用户信息（不含密码）
 */
@Data
public class UserDto {
    /**
     * 用户id
     */
    @ApiModelProperty("用户id")
    private Long id;

    /**
     * 用户名
     */
    @ApiModelProperty("用户名")
    private String username;

    /**
     * 真实姓名
     */
    @ApiModelProperty("真实姓名")
    private String realName;

    /**
     * 所属组织id
     */
    @ApiModelProperty("所属组织id")
    private Long organizationId;

    /**
     * 所属组织名称
     */
    @ApiModelProperty("所属组织名称")
    private String organizationName;

    /**
     * 所属行业id
     */
    @ApiModelProperty("所属行业id")
    private Long industryId;

    /**
     * 所属行业名称
     */
    @ApiModelProperty("所属行业名称")
    private String industryName;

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
     * 授权截止日期
     */
    @ApiModelProperty(value = "授权截止日期", example = "2030-12-31")
    private LocalDate authorizationDate;

    /**
     * 是否可编辑 1：可编辑 0：不可编辑
     */
    @ApiModelProperty("是否可编辑 1：可编辑 0：不可编辑")
    private Integer editable;

    /**
     * 用户类型 0：平台用户 10：接入用户
     */
    @ApiModelProperty("用户类型 0：平台用户 10：接入用户")
    private Integer userType;

    /**
     * 用户拥有的监控对象分组
     */
    @ApiModelProperty("用户拥有的监控对象分组")
    private List<UserGroupDto> userGroupDtos;

    /**
     * 用户拥有的角色
     */
    @ApiModelProperty("用户拥有的角色")
    private List<UserRoleDto> userRoleDtos;
}
