// Stand-in for the maker's common library: string helpers.
package com.zw.common.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Escapes the LIKE wildcards of MySQL/MariaDB (and the escape character itself) with a backslash,
     * so the text matches literally inside a LIKE pattern. Null stays null.
     */
    public static String mysqlLikeWildcardTranslation(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length() + 8);
        for (char ch : text.toCharArray()) {
            if (ch == '\\' || ch == '%' || ch == '_') {
                builder.append('\\');
            }
            builder.append(ch);
        }
        return builder.toString();
    }
}
