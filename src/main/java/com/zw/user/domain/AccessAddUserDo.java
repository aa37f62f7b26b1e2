package com.zw.user.domain;

import java.util.Map;
import java.util.Set;

import lombok.Data;

/**
 * 新增接入用户的参数
 */
@Data
public class AccessAddUserDo {
    /**
     * 接入用户的用户id（由调用方指定）
     */
    private Long userId;

    /**
     * 所属组织id
     */
    private Long organizationId;

    /**
     * 用户名
     */
    private String username;

    /**
     * 接入权限：菜单code -> 允许的操作集合
     */
    private Map<String, Set<String>> permissions;
}
