/*
 * Pairs a role id with the number of users holding it.
 */
package com.zw.user.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 角色及其用户数量
 */
@Data
@ToString
@EqualsAndHashCode
public class RoleCountDto {
    private Long roleId;
    private Integer numOfUser;
}
