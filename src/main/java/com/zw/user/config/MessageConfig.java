/*
 * Routes bean-validation messages through the application's MessageSource so constraint texts are
 * looked up as localized messages, and makes one validator serve both Spring MVC request binding
 * and method-level validation.
 */
package com.zw.user.config;

import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.Validator;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;
import org.springframework.validation.beanvalidation.MethodValidationPostProcessor;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 校验信息使用 MessageSource 做国际化
 */
@Configuration
public class MessageConfig implements WebMvcConfigurer {

    private final MessageSource messageSource;

    @Bean
    public LocalValidatorFactoryBean localValidatorFactoryBean() {
        LocalValidatorFactoryBean bean = new LocalValidatorFactoryBean();
        // Without this, constraint messages would come from the validation provider's own bundles
        // rather than the application's message files.
        bean.setValidationMessageSource(messageSource);
        return bean;
    }

    @Override
    public Validator getValidator() {
        // Because the class is a @Configuration, calls to localValidatorFactoryBean() go through
        // the container and return the same singleton, so MVC and method validation share one
        // configured validator.
        return localValidatorFactoryBean();
    }

    @Bean
    public MethodValidationPostProcessor methodValidationPostProcessor() {
        MethodValidationPostProcessor methodValidationPostProcessor = new MethodValidationPostProcessor();
        methodValidationPostProcessor.setValidator(localValidatorFactoryBean().getValidator());
        return methodValidationPostProcessor;
    }

    public MessageConfig(MessageSource messageSource) {
        this.messageSource = messageSource;
    }
}
