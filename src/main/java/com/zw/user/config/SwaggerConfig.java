/*
 * Builds the Swagger 2 documentation for controllers under com.zw.user.controller, declaring a JWT
 * key sent in the Authorization header for all paths. api() creates the ApiInfo and keeps it in a
 * field; when the context finishes refreshing, addI18nSupport writes the localized title and
 * description into that same object by reflection. The listener relies on api() having run first,
 * which holds because singleton beans are created before ContextRefreshedEvent is published.
 */
package com.zw.user.config;

import com.google.common.collect.Lists;
import com.zw.common.util.I18nUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.security.core.annotation.AuthenticationPrincipal;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.ApiKey;
import springfox.documentation.service.AuthorizationScope;
import springfox.documentation.service.Contact;
import springfox.documentation.service.SecurityReference;
import springfox.documentation.service.SecurityScheme;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.contexts.SecurityContext;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@Configuration
@EnableSwagger2
public class SwaggerConfig {
	
	/**
	 * Message keys, not display text; they are resolved through I18nUtil when the context
	 * refreshes.
	 */
	private static final String TITLE = "swagger.title.user";
	
	private static final String DESCRIPTION = "swagger.description.user";
	
    @Value("${api.version}")
    private String version;

    private static final String BASE_PACKAGE = "com.zw.user.controller";

    private ApiInfo apiInfo;

    /**
     * 为了支持国际化
     * 注：因为apiInfo是ApiInfoBuilder.build()时生成的，无法达到动态修改，所以用反射修改
     */
    @EventListener
    public void addI18nSupport(ContextRefreshedEvent event) throws NoSuchFieldException, IllegalAccessException {
        // Runs on each ContextRefreshedEvent, so another refresh rewrites both fields with freshly
        // resolved messages; setAccessible is needed because these fields are private to ApiInfo.
        Field field = ApiInfo.class.getDeclaredField("title");
        field.setAccessible(true);
        field.set(apiInfo, I18nUtil.getMessage(TITLE));

        field = ApiInfo.class.getDeclaredField("description");
        field.setAccessible(true);
        field.set(apiInfo, I18nUtil.getMessage(DESCRIPTION));
    }

    @Bean
    public Docket api() {
    	// The built ApiInfo is kept in the field so the refresh listener changes the very instance
    	// this Docket publishes.
    	apiInfo = apiInfo();
    	
        return new Docket(DocumentationType.SWAGGER_2)
                .enableUrlTemplating(false)
                .ignoredParameterTypes(AuthenticationPrincipal.class)
                .select()
                .apis(RequestHandlerSelectors.basePackage(BASE_PACKAGE))
                .build()
                .securityContexts(Collections.singletonList(securityContext()))
                .securitySchemes(Collections.singletonList(apiKey()))
                .apiInfo(apiInfo);
    }

	private ApiInfo apiInfo() {
		return new ApiInfoBuilder()
				.contact(new Contact("Example Tech", "http://www.company.example", "service@company.example"))
				.license("Apache 2.0")
				.licenseUrl("http://www.apache.org/licenses/LICENSE-2.0.html")
				.version(version)
				.build();
	}

	@Bean
    SecurityScheme apiKey() {
        // The name "JWT" must equal the reference name used in defaultAuth(), otherwise the
        // security reference does not resolve to this scheme.
        return new ApiKey("JWT", "Authorization", "header");
    }

    @Bean
    SecurityContext securityContext() {
        // PathSelectors.any() applies the JWT reference to every documented path.
        return SecurityContext.builder()
                .securityReferences(defaultAuth())
                .forPaths(PathSelectors.any())
                .build();
    }

    private List<SecurityReference> defaultAuth() {
        AuthorizationScope authorizationScope
                = new AuthorizationScope("global", "所有权限");
        return Lists.newArrayList(
                new SecurityReference("JWT", new AuthorizationScope[]{authorizationScope}));
    }

    /**
     * The version is read only when api() builds the ApiInfo, so a call made after that does not
     * change the published version.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
