/*
 * User account paging filter that adds status, a single role id and a set of enterprise ids to the
 * inherited organization paging fields.
 */
package com.zw.user.dto.req;

import com.zw.common.dto.PageQueryOrg;

import io.swagger.annotations.ApiParam;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Set;

/**
 * 【用户级别】账号管理-分页查询条件模型
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserPageQuery extends PageQueryOrg {

    @ApiParam(name = "isActive", value = "【用户管理】筛选条件：状态")
    private Integer isActive;

    @ApiParam(name = "roleId", value = "【用户管理】筛选条件：角色id")
    private Long roleId;

    /**
     * Has no ApiParam, so it is not documented as a request parameter.
     */
    private Set<Long> enterpriseIds;

}
