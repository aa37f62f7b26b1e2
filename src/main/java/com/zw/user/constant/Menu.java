/*
 * Holds owner-type codes and menu identifier strings as constants; the private constructor keeps
 * the class from being instantiated.
 */
package com.zw.user.constant;

public final class Menu {

    private Menu(){}

    /**
     * 所属方类型
     */
    public static final int OWNER_ST = 0;
    /**
     * Owner types continue from OWNER_ST as plain ints: 0, 1, 2.
     */
    public static final int OWNER_HW_ORG = 1;
    public static final int OWNER_HW_ENT = 2;

    public static final String ORGANIZATION_LIST = "4_org_list";
    public static final String SYSTEM_USER_LIST = "4_user_list";
    public static final String ENTERPRISE_USER_LIST = "4_enterprise_user_list";
    public static final String ROLE_LIST = "4_role_list";
    public static final String ENTERPRISE_ROLE_LIST = "4_enterprise_role_list";

    public static final String BASE = "1_base";
    /**
     * BASE_PAGE carries the same string as BASE, so the two compare equal and cannot be told apart
     * at runtime.
     */
    public static final String BASE_PAGE = "1_base";
    public static final String HOME_PAGE = "2_home_page";
    public static final String WORKBENCH =  "3_workbench";
    public static final String PERSONAL_CENTER =  "3_personal_center";

    public static final String HW_SYSTEM_USER_LIST = "4_system_user_list";
    public static final String HW_ORGANIZATION_LIST = "4_organization_list";

}
