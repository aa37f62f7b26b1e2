package com.zw.user;

import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.cloud.client.SpringCloudApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringCloudApplication
@EnableFeignClients
public class UserApplication {

    public static void main(String[] args) {
        SpringApplication springApplication = new SpringApplication(UserApplication.class);
        // Built by hand instead of calling SpringApplication.run directly, so the startup banner
        // can be switched off first.
        springApplication.setBannerMode(Banner.Mode.OFF);
        springApplication.run(args);
    }
}
