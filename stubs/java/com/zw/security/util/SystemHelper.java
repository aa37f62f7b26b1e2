// Stand-in for the maker's security library: the current user, read from the request's JWT (claims
// user_id, user_name or sub, org_id, user_type). Null when there is no signed-in user.
package com.zw.security.util;

import java.util.Map;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;

public final class SystemHelper {

    public static final String SUPER_ADMIN = "admin";

    private SystemHelper() {
    }

    public static Long getUserId() {
        Object value = claim("user_id");
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? null : Long.valueOf(value.toString());
    }

    public static String getUsername() {
        Jwt jwt = jwt();
        if (jwt == null) {
            return null;
        }
        Object name = jwt.getClaims().get("user_name");
        return name != null ? name.toString() : jwt.getSubject();
    }

    public static Long getOrgId() {
        Object value = claim("org_id");
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? null : Long.valueOf(value.toString());
    }

    public static Integer getUserType() {
        Object value = claim("user_type");
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? null : Integer.valueOf(value.toString());
    }

    /** Whether the current user is the super administrator "admin". */
    public static boolean isSuperAdmin() {
        return SUPER_ADMIN.equals(getUsername());
    }

    private static Jwt jwt() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication instanceof JwtAuthenticationToken) {
            return ((JwtAuthenticationToken) authentication).getToken();
        }
        return null;
    }

    private static Object claim(String name) {
        Jwt jwt = jwt();
        if (jwt == null) {
            return null;
        }
        Map<String, Object> claims = jwt.getClaims();
        return claims.get(name);
    }
}
