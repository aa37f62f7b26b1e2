package com.zw.user.domain;

import java.time.LocalDate;

import lombok.Data;

/**
 * 用户（表 user）。修改时为 null 的字段表示不修改。
 */
@Data
public class UserDo {
    /**
     * 主键id，由 IdUtil.next() 生成
     */
    private Long id;

    /**
     * 用户名（登录账号），唯一，不可修改
     */
    private String username;

    /**
     * 密码（BCrypt 加密后）
     */
    private String password;

    /**
     * 真实姓名
     */
    private String realName;

    /**
     * 所属组织id
     */
    private Long organizationId;

    /**
     * 所属行业id
     */
    private Long industryId;

    /**
     * 头像（存储路径）
     */
    private String photo;

    /**
     * 状态 1：启用 0：停用
     */
    private Integer isActive;

    /**
     * 授权截止日期
     */
    private LocalDate authorizationDate;

    /**
     * 是否可编辑 1：可编辑 0：不可编辑（仅超管可修改、删除）
     */
    private Integer editable;

    /**
     * 用户类型 0：平台用户 10：接入用户
     */
    private Integer userType;
}
