package com.zw.user.dto.resp;

import lombok.Data;

/**
 * 字典项（由 monitoring-object 服务提供，如行业类别）
 */
@Data
public class BaseDictionaryDto {
    /**
     * 字典项id
     */
    private Long id;

    /**
     * 字典项名称
     */
    private String name;
}
