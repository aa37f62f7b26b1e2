/*
 * Data holder for an industry record: its id, type, explanation, and the usernames that created
 * and last changed it.
 */
package com.zw.user.domain;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from all five fields.
 */
@Data
public class IndustryDo {
    /**
     * 主键id
     */
    private Long id;

    /**
     * 行业类型
     */
    private String industryType;

    /**
     * 行业解释
     */
    private String explains;

    /**
     * 创建数据的用户名
     */
    private String createDataUsername;

    /**
     * 修改数据的用户名
     */
    private String updateDataUsername;
}
