package com.zw.user.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 删除组织指令的参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DeleteOrganizationParamDto {
    /**
     * 被删除的组织id
     */
    private Long id;
}
