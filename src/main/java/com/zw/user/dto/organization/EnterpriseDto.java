package com.zw.user.dto.organization;

import lombok.Data;

/**
 * 企业树节点信息
 */
@Data
public class EnterpriseDto {
    /**
     * 企业id
     */
    private Long id;

    /**
     * 上级组织id
     */
    private Long pid;

    /**
     * 企业名称
     */
    private String name;
}
