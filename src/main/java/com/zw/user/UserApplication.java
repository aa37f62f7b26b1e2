/*
 * Boots the user service as a Spring Cloud application that scans Feign client interfaces and
 * MyBatis mappers under com.zw.user.mapper, and exposes shared ModelMapper and PasswordEncoder
 * beans.
 */
package com.zw.user;

import org.mybatis.spring.annotation.MapperScan;
import org.modelmapper.ModelMapper;
import org.modelmapper.convention.MatchingStrategies;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.cloud.client.SpringCloudApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

@SpringCloudApplication
@EnableFeignClients
@MapperScan("com.zw.user.mapper")
public class UserApplication {

    @Bean
    public ModelMapper modelMapper() {
        ModelMapper modelMapper = new ModelMapper();
        // STRICT matching maps a destination property only when every token of a source property
        // name matches, so loosely similar names are left unset.
        modelMapper.getConfiguration().setMatchingStrategy(MatchingStrategies.STRICT);
        return modelMapper;
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    public static void main(String[] args) {
        SpringApplication springApplication = new SpringApplication(UserApplication.class);
        // Only the console banner is turned off; other startup settings keep their defaults.
        springApplication.setBannerMode(Banner.Mode.OFF);
        springApplication.run(args);
    }
}
