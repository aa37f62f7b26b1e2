/*
 * Lists the organization, role and user error cases of the user service, each with a fixed numeric
 * code, and reports 101300 as the start code through the ErrorCodeMessage contract.
 */
package com.zw.user.constant;

import com.zw.common.exception.ErrorCodeMessage;

public enum OrganizationException implements ErrorCodeMessage {
    /**
     * 无此机构
     */
    ORGANIZATION_NOT_EXIST(1),
    /**
     * 已存在此角色名称
     */
    ROLE_NAME_IS_EXIST(3),
    /**
     * 不能修改角色名称
     */
    ROLE_NAME_CAN_NOT_UPDATE(4),
    /**
     * 已存在此账号名称
     */
    USER_NAME_IS_EXIST(5),
    /**
     * 不能修改用户名称
     */
    USER_NAME_CAN_NOT_UPDATE(6),
    /**
     * 已存在此行业分类
     */
    INDUSTRY_CATEGORY_EXIST(7),
    /**
     * 无此分类信息
     */
    INDUSTRY_CATEGORY_NOT_EXIST(2),
    /**
     * 用户不拥有此权限
     */
    USER_NOT_HAVE_ROLE_PERMISSION(8),
    /**
     * 不能删除此用户
     */
    CAN_NOT_DELETE_USER(9),
    /**
     * 不能编辑本人
     */
    CAN_NOT_EDITABLE(10),
    /**
     * 存在监控对象，不能删除
     */
    EXIST_MONITOR(11),
    /**
     * 存在从业人员，不能删除
     */
    EXIST_PROFESSIONAL(12),
    /**
     * 存在卡，不能删除
     */
    EXIST_SIM_CARD(13),
    /**
     * 存在设备，不能删除
     */
    EXIST_DEVICE(14),
    /**
     * 存在团体，不能删除
     */
    EXIST_GROUP(15),
    /**
     * 存在账号，不能删除
     */
    EXIST_USER(16),
    /**
     * 存在下级机构，不能删除
     */
    EXIST_ORGANIZATION(17),
    /**
     * 存在工厂，不能删除
     */
    EXIST_FACTORY(18),
    /**
     * 存在授权客户，不能删除
     */
    EXIST_CUSTOMER(19),
    /**
     * 不能删除存在监控对象的组织
     */
    MONITOR_OBJECT_EXIST(20),
    /**
     * 角色被占用，不能删除
     */
    ROLE_OCCUPIED(21),
    /**
     * 非法的角色所有者
     */
    INVALID_ROLE_OWNER(22),
    /**
     * 不能删除系统角色
     */
    ROLE_DENY_DELETE(23),
    /**
     * 不能分配系统角色
     */
    ROLE_DENY_ASSIGN(24),
    /**
     * 不能编辑系统角色
     */
    ROLE_DENY_EDIT(25),

    /**
     * 原始密码错误
     */
    OLD_PASSWORD_ERROR(26),

    /**
     * 机构名称已存在
     */
    ORGANIZATION_NAME_EXIST(27);

    /**
     * Codes are set explicitly, not taken from ordinal(), so reordering constants keeps their
     * codes; the current set uses 1 through 27 once each, with INDUSTRY_CATEGORY_NOT_EXIST holding
     * 2 despite its position, so a new constant should take an unused number such as 28.
     */
    private final int code;

    OrganizationException(int code) {
        this.code = code;
    }

    @Override
    public int startCode() {
        // Every constant reports the same start code; how it combines with getCode() is decided
        // outside this enum.
        return 101300;
    }

    @Override
    public int getCode() {
        return code;
    }
}
