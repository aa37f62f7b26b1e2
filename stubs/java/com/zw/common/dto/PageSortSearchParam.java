// Stand-in for the maker's common library: paging, sorting and keyword of a list query.
package com.zw.common.dto;

import javax.validation.constraints.Min;
import javax.validation.constraints.Pattern;

import lombok.Data;

@Data
public class PageSortSearchParam {

    /** A column name (optionally table.column), letters, digits and underscores only. */
    public static final String ORDER_FIELD_PATTERN = "[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)?";

    /** Page number, from 1. */
    @Min(1)
    private Integer page = 1;

    /** Rows in a page. */
    @Min(1)
    private Integer limit = 10;

    /** Text to search for. */
    private String keyword;

    /** Column to order by; none keeps the query's own order. */
    @Pattern(regexp = ORDER_FIELD_PATTERN)
    private String orderField;

    /** ASC or DESC (any case); ASC when absent. */
    @Pattern(regexp = "(?i)asc|desc")
    private String orderType;
}
