// Stand-in for the maker's common library: the result envelope that services return and that
// Feign decodes from other services.
package com.zw.common.dto;

import com.zw.common.exception.ErrorCodeMessage;
import com.zw.common.exception.ZwBusinessException;

import lombok.Data;

@Data
public class ResultEntity<T> {

    public static final int SUCCESS_CODE = 200;
    public static final String SUCCESS_MESSAGE = "success";
    public static final int FAILURE_CODE = 500;
    public static final String FAILURE_MESSAGE = "failure";

    private int code;
    private String message;
    private T data;

    public ResultEntity() {
    }

    /** A success carrying the data. */
    public ResultEntity(T data) {
        this(SUCCESS_CODE, SUCCESS_MESSAGE, data);
    }

    public ResultEntity(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> ResultEntity<T> success() {
        return new ResultEntity<>(SUCCESS_CODE, SUCCESS_MESSAGE, null);
    }

    public static <T> ResultEntity<T> success(T data) {
        return new ResultEntity<>(SUCCESS_CODE, SUCCESS_MESSAGE, data);
    }

    public static <T> ResultEntity<T> failure() {
        return new ResultEntity<>(FAILURE_CODE, FAILURE_MESSAGE, null);
    }

    public static <T> ResultEntity<T> failure(int code, String message) {
        return new ResultEntity<>(code, message, null);
    }

    /** True when this is not a success (code other than 200). */
    public boolean failed() {
        return code != SUCCESS_CODE;
    }

    /** The data of a success; a failure is thrown as an exception carrying its code and message. */
    public T get() {
        if (failed()) {
            throw new ZwBusinessException(code, message);
        }
        return data;
    }

    /** The data of a success; on a failure the given error is thrown. */
    public T orElseThrow(ErrorCodeMessage error) {
        if (failed()) {
            throw error.build();
        }
        return data;
    }
}
