package com.zw.user.domain;

import java.util.Map;
import java.util.Set;

import lombok.Data;

/**
 * 接入用户的角色权限：修改时的入参，查询时的出参
 */
@Data
public class AccessUpdateRoleDo {
    /**
     * 接入用户的用户id
     */
    private Long userId;

    /**
     * 接入权限：菜单code -> 允许的操作集合
     */
    private Map<String, Set<String>> permissions;
}
