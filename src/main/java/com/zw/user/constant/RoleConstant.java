/*
 * Defines numeric levels and IDs for roles, plus one immutable table of which role levels a given
 * level may control.
 */
package com.zw.user.constant;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

/**
 * ENTERPRISE_ROLE, ENTERPRISE_ADMIN_ROLE and VIDEO_PRIORITY all hold 1, so a value alone does not
 * show which constant it came from.
 */
public class RoleConstant {
    /**
     * 机构层级-机构
     */
    public static final Integer ORG_ROLE = 0;
    /**
     * 机构层级-企业
     */
    public static final Integer ENTERPRISE_ROLE = 1;
    /**
     * 机构层级-接口
     */
    public static final Integer INTERFACE_ROLE = 10;

    /**
     * 机构角色-管理员
     */
    public static final Integer ENTERPRISE_ADMIN_ROLE = 1;
    /**
     * 视频优先级
     */
    public static final Integer VIDEO_PRIORITY = 1;


    /**
     * 管理员角色ID
     */
    public static final String ADMIN_ROLE_ID = "0";

    /**
     * 企业管理员角色ID
     */
    public static final String ENTERPRISE_ADMIN_ROLE_ID = "9999";

    /**
     * 企业管理员角色名称
     */
    public static final String ENTERPRISE_ADMIN_ROLE_NAME = "企业管理员";

    /**
     * Only ORG_ROLE (0) has an entry, mapping to ENTERPRISE_ROLE (1) and INTERFACE_ROLE (10);
     * get() on any other level returns null.
     */
    public static final Map<Integer, Set<Integer>> ROLE_CONTROL = ImmutableMap.of(
            ORG_ROLE, ImmutableSet.of(ENTERPRISE_ROLE, INTERFACE_ROLE));
}
