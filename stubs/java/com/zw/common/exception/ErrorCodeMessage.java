// Stand-in for the maker's common library: an error with a numeric code whose text comes from the
// message files (key = full code).
package com.zw.common.exception;

import com.zw.common.util.I18nUtil;

import java.text.MessageFormat;

public interface ErrorCodeMessage {

    /** Base of the codes of one group of errors. */
    int startCode();

    /** Number of this error within its group. */
    int getCode();

    default int fullCode() {
        return startCode() + getCode();
    }

    /** The error's text in the current locale; the key is the full code. */
    default String message() {
        return I18nUtil.getMessage(String.valueOf(fullCode()));
    }

    /** The exception to throw, its message filled with the arguments ({0}, {1}...). */
    default ZwBusinessException build(Object... args) {
        String text = message();
        if (args != null && args.length > 0) {
            text = MessageFormat.format(text, args);
        }
        return new ZwBusinessException(fullCode(), text);
    }
}
