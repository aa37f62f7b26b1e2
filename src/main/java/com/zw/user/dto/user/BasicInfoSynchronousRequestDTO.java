package com.zw.user.dto.user;

import lombok.Data;

/**
 * 基础信息同步请求（0xC003）的数据
 */
@Data
public class BasicInfoSynchronousRequestDTO {
    /**
     * 同步类型：组织
     */
    public static final Integer TYPE_SYNCHRONOUS_ORG = 1;

    /**
     * 同步类型
     */
    private Integer type;

    /**
     * 要同步的信息id，类型为组织时为组织id
     */
    private Long infoId;
}
