// Stand-in for the maker's common library: message lookup in the current locale through Spring's
// MessageSource. The auto-configuration creates the one instance, which hands the MessageSource to
// the static methods.
package com.zw.common.util;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

public class I18nUtil {

    private static volatile MessageSource messageSource;

    public I18nUtil(MessageSource source) {
        messageSource = source;
    }

    /** The message of the key in the current locale, or the key itself when there is none. */
    public static String getMessage(String key) {
        MessageSource source = messageSource;
        if (source == null || key == null) {
            return key;
        }
        return source.getMessage(key, null, key, LocaleContextHolder.getLocale());
    }
}
