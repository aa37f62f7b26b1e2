// Stand-in for the maker's common library: the modules that platform log entries are filed under.
package com.zw.common.dto;

public enum LoggerModule {
    LOGIN,
    ORGANIZATION,
    USER,
    ROLE,
    PERSONAL_CENTER
}
