// Stand-in for the maker's security library: names the menu permission (and operations) an endpoint
// needs and who may call it. Only declared here: checking it is the sign-in side's business.
package com.zw.security.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Repeatable(Auth.List.class)
public @interface Auth {

    /** Menu code. */
    String value() default "";

    /** Operations of the menu needed. */
    String[] operations() default {};

    Level level() default Level.USER_AUTH;

    /** Who may call. */
    enum Level {
        /** A signed-in user holding the permission. */
        USER_AUTH,
        /** Other services only, no user permission checked. */
        SERVICE_ONLY_NO_AUTH
    }

    /** Several permissions, any of which is enough. */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.TYPE})
    @interface List {
        Auth[] value();
    }
}
