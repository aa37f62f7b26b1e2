/*
 * Registers request plumbing for both directions: an interceptor applied to outgoing Feign calls
 * and a servlet filter wrapped around incoming ones.
 */
package com.zw.user.config;

import com.zw.security.filter.HystrixFilter;
import com.zw.security.interceptor.CustomOauth2FeignRequestInterceptor;

import feign.RequestInterceptor;

import javax.servlet.Filter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OAuth2Config {

    /**
     * 注入feign 拦截器 使feign 在发起请求时自动加入请求头信息
     */
    @Bean
    public RequestInterceptor requestTokenBearerInterceptor() {
        return new CustomOauth2FeignRequestInterceptor();
    }

    /**
     * 注册 HystrixFilter，拦截所有请求
     */
    @Bean
    public FilterRegistrationBean<Filter> hystrixFilter() {
        FilterRegistrationBean<Filter> registration = new FilterRegistrationBean<>();
        registration.setFilter(new HystrixFilter());
        registration.addUrlPatterns("/*");
        return registration;
    }
}
