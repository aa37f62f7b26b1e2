/*
 * Secures the service as an OAuth2 resource server: CSRF is off, URLs listed in
 * IgnoreClientsProperty are open, and every other request must carry a valid JWT bearer token.
 */
package com.zw.user.config;

import com.zw.common.config.IgnoreClientsProperty;

import javax.annotation.Resource;

import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.configurers.ExpressionUrlAuthorizationConfigurer;

@EnableWebSecurity
public class OAuth2ResourceServerSecurityConfiguration extends WebSecurityConfigurerAdapter {
    @Resource
    private IgnoreClientsProperty ignoreClientsProperty;

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // csrf 关闭
        http.csrf().disable();

        // 允许访问的url
        ExpressionUrlAuthorizationConfigurer<HttpSecurity>.ExpressionInterceptUrlRegistry registry =
                http.authorizeRequests();
        // Each configured URL is an Ant pattern, and these matchers must be registered before
        // anyRequest(), which Spring Security requires to come last; with an empty list every
        // request needs authentication.
        ignoreClientsProperty.getUrls().forEach(url -> registry.antMatchers(url).permitAll());
        registry
                .anyRequest()
                .authenticated()
                .and()
                .oauth2ResourceServer()
                .jwt();
    }
}
