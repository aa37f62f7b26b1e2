package com.zw.user.dto.organization;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 组织下某类资源的数量，如组织下的用户数、下级组织数、监控对象数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CountForOrganization {
    /**
     * 组织id
     */
    private Long orgId;

    /**
     * 数量
     */
    private Integer count;

    /**
     * 资源类型，如 org、user、group、monitor、professional、simcard、device
     */
    private String type;
}
