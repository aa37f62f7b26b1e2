// Stand-in for the maker's security library: the current user, read from the request's JWT (claims
// user_id, user_name or sub, org_id, user_type). Null when there is no signed-in user.
package com.zw.security.util;

import java.util.Map;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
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
        if (jwt != null) {
            Object name = jwt.getClaims().get("user_name");
            return name != null ? name.toString() : jwt.getSubject();
        }
        Authentication authentication = authentication();
        return authentication == null ? null : authentication.getName();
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

    private static Authentication authentication() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication == null || authentication instanceof AnonymousAuthenticationToken) {
            return null;
        }
        return authentication;
    }

    private static Jwt jwt() {
        Authentication authentication = authentication();
        if (authentication instanceof JwtAuthenticationToken) {
            return ((JwtAuthenticationToken) authentication).getToken();
        }
        if (authentication != null && authentication.getPrincipal() instanceof Jwt) {
            return (Jwt) authentication.getPrincipal();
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
