// Stand-in for the maker's common library: the errors shared by all services (codes 100001-100006).
package com.zw.common.exception;

public enum ZwCommonException implements ErrorCodeMessage {
    RESOURCE_NOT_FOUND(1),
    ADD_FAULT(2),
    UPDATE_FAULT(3),
    DELETE_FAULT(4),
    PERMISSION_DENIED(5),
    SERVER_STORAGE_ERROR(6);

    private final int code;

    ZwCommonException(int code) {
        this.code = code;
    }

    @Override
    public int startCode() {
        return 100000;
    }

    @Override
    public int getCode() {
        return code;
    }
}
