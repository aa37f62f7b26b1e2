// Stand-in for the maker's storage library: registers StorageService through spring.factories
// (settings storage.path, storage.web-url).
package com.zw.storage.config;

import com.zw.storage.service.StorageService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class StorageAutoConfiguration {

    @Bean
    public StorageService storageService(@Value("${storage.path:/tmp/zw-storage}") String path,
                                         @Value("${storage.web-url:/files/}") String webUrl) {
        return new StorageService(path, webUrl);
    }
}
