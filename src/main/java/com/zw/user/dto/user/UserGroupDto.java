package com.zw.user.dto.user;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 用户拥有的监控对象分组（由 monitoring-object 服务提供）
 */
@Data
public class UserGroupDto {
    /**
     * 分组id
     */
    @ApiModelProperty("分组id")
    private Long id;

    /**
     * 分组名称
     */
    @ApiModelProperty("分组名称")
    private String name;

    /**
     * 分组所属组织id
     */
    @ApiModelProperty("分组所属组织id")
    private Long orgId;

    /**
     * 分组所属组织名称
     */
    @ApiModelProperty("分组所属组织名称")
    private String orgName;
}
