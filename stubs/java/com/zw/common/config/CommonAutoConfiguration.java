// Stand-in for the maker's common library: registers its beans (message lookup, error advice,
// ignore-clients setting) the way a library does, through spring.factories.
package com.zw.common.config;

import com.zw.common.exception.GlobalExceptionAdvice;
import com.zw.common.util.I18nUtil;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties(IgnoreClientsProperty.class)
public class CommonAutoConfiguration {

    @Bean
    public I18nUtil i18nUtil(MessageSource messageSource) {
        return new I18nUtil(messageSource);
    }

    @Bean
    public GlobalExceptionAdvice globalExceptionAdvice() {
        return new GlobalExceptionAdvice();
    }
}
