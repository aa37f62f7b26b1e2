// Stand-in for the maker's common library: organization types and the enterprise-admin role.
package com.zw.common.constant;

public final class OrganizationConstant {

    /** An organization (of the platform's owner). */
    public static final Integer ORG_TYPE = 0;

    /** An enterprise. */
    public static final Integer ENTERPRISE_TYPE = 1;

    /** Id of the built-in enterprise administrator role. */
    public static final Long ENTERPRISE_ADMIN_ROLE_ID = 9999L;

    private OrganizationConstant() {
    }
}
