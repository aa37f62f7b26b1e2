/*
 * Fallback for DictionaryClient. Each method skips the remote call and returns
 * ResultEntity.failure(), so callers must check the result instead of expecting dictionary data.
 */
package com.zw.user.feign.fallback;

import com.zw.common.dto.ResultEntity;
import com.zw.user.dto.resp.BaseDictionaryDto;
import com.zw.user.feign.DictionaryClient;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DictionaryClientFallback implements DictionaryClient {
    /**
     * 查询所有重点行业
     */
    @Override
    public ResultEntity<Map<Long, String>> getAllIndustryCategory() {
        return ResultEntity.failure();
    }

    @Override
    public ResultEntity<BaseDictionaryDto> getIndustryCategoryById(Long id) {
        return ResultEntity.failure();
    }
}
