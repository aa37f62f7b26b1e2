// Stand-in for the maker's common library: a message of the user-global web-socket topic.
package com.zw.common.dto;

import lombok.Data;

@Data
public class UserGlobalDto<T> {

    /** Kind of message (1: kicked out). */
    private Integer type;
    private T data;
}
