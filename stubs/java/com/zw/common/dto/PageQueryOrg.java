// Stand-in for the maker's common library: a list query limited to one organization.
package com.zw.common.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PageQueryOrg extends PageSortSearchParam {

    private Long orgId;
}
