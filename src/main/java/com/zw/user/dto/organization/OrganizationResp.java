package com.zw.user.dto.organization;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 组织基础信息（id、上级id、名称）
 */
@Data
public class OrganizationResp {
    /**
     * 组织id
     */
    @ApiModelProperty("组织id")
    private Long id;

    /**
     * 上级组织id
     */
    @ApiModelProperty("上级组织id")
    private Long pid;

    /**
     * 组织名称
     */
    @ApiModelProperty("组织名称")
    private String name;
}
