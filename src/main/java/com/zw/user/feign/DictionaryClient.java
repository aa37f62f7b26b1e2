/*
 * Declares a Feign client that reads industry-category dictionary entries from the
 * monitoring-object service, either all of them at once or one by id.
 */
package com.zw.user.feign;

import com.zw.common.dto.ResultEntity;
import com.zw.user.dto.resp.BaseDictionaryDto;
import com.zw.user.feign.fallback.DictionaryClientFallback;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * The contextId keeps this client's Spring context apart from the other clients that target the
 * same monitoring-object service name.
 */
@FeignClient(name = "monitoring-object", contextId = "dictionaryClient", fallback = DictionaryClientFallback.class)
public interface DictionaryClient {

    @GetMapping("/dict/INDUSTRY_CATEGORY/infos")
    ResultEntity<Map<Long, String>> getAllIndustryCategory();


    @GetMapping("/dict/INDUSTRY_CATEGORY/{id}")
    ResultEntity<BaseDictionaryDto> getIndustryCategoryById(@PathVariable("id") Long id);

}
