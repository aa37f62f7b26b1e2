// Stand-in for the maker's common library: the runtime exception built from an ErrorCodeMessage.
package com.zw.common.exception;

public class ZwBusinessException extends RuntimeException {

    private final int code;

    public ZwBusinessException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The full error code. */
    public int getCode() {
        return code;
    }
}
