// Stand-in for the maker's common library: runs a query as one PageHelper page, with the page, size
// and order of the request.
package com.zw.common.util;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.zw.common.dto.PageSortSearchParam;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

public final class PageUtils {

    public static final int DEFAULT_PAGE = 1;
    public static final int DEFAULT_LIMIT = 10;

    private PageUtils() {
    }

    /** Runs the query of the supplier as the page the parameters ask for. */
    @SuppressWarnings("unchecked")
    public static <T> Page<T> page(PageSortSearchParam query, Supplier<? extends List<T>> supplier) {
        int pageNum = query.getPage() == null || query.getPage() < 1 ? DEFAULT_PAGE : query.getPage();
        int pageSize = query.getLimit() == null || query.getLimit() < 1 ? DEFAULT_LIMIT : query.getLimit();
        String orderBy = orderBy(query.getOrderField(), query.getOrderType());
        Page<T> page = orderBy == null
                ? PageHelper.startPage(pageNum, pageSize)
                : PageHelper.startPage(pageNum, pageSize, orderBy);
        List<T> list;
        try {
            list = supplier.get();
        } finally {
            // Ran no query (or was not intercepted): the page must not leak onto a later query.
            PageHelper.clearPage();
        }
        if (list instanceof Page) {
            return (Page<T>) list;
        }
        if (list != null) {
            page.addAll(list);
            page.setTotal(list.size());
        }
        return page;
    }

    /**
     * The ORDER BY clause of a field and a direction, or null when no field is given. The field is a
     * column name, a camelCase name being turned into snake_case; anything else is refused, since
     * PageHelper puts it into the SQL as it is.
     */
    static String orderBy(String field, String type) {
        if (field == null || field.trim().isEmpty()) {
            return null;
        }
        field = field.trim();
        if (!field.matches(PageSortSearchParam.ORDER_FIELD_PATTERN)) {
            throw new IllegalArgumentException("invalid order field: " + field);
        }
        String column = field.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
        String direction = type != null && "desc".equalsIgnoreCase(type.trim()) ? "DESC" : "ASC";
        return column + " " + direction;
    }
}
