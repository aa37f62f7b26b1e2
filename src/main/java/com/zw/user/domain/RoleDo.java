package com.zw.user.domain;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 角色（表 role）
 */
@Data
public class RoleDo {
    /**
     * 主键id
     */
    private Long id;

    /**
     * 角色名称
     */
    private String name;

    /**
     * 角色描述
     */
    private String description;

    /**
     * 角色层级 0：机构角色 1：企业角色 10：接口角色（见 RoleConstant）
     */
    private Integer roleType;

    /**
     * 角色所有者id：机构角色为所属组织id，企业角色为所属企业id，接口角色为接入用户id
     */
    private Long owner;

    /**
     * 创建人
     */
    private String createDataUsername;

    /**
     * 修改人
     */
    private String updateDataUsername;

    /**
     * 创建时间
     */
    private LocalDateTime createDataTime;

    /**
     * 修改时间
     */
    private LocalDateTime updateDataTime;
}
