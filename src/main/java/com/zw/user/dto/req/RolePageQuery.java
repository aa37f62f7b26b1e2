/*
 * Role paging filter: the inherited organization paging fields plus an enterprise id and a set of
 * role ids.
 */
package com.zw.user.dto.req;

import com.zw.common.dto.PageQueryOrg;

import io.swagger.annotations.ApiParam;
import lombok.Data;

import java.util.Set;

@Data
public class RolePageQuery extends PageQueryOrg {

    @ApiParam(name ="enterpriseId", value = "企业id")
    private Long enterpriseId;

    private Set<Long> roleIds;

}
