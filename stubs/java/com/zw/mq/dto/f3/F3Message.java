// Stand-in for the maker's mq library: a message from the F3 (terminal) channel, header and body.
package com.zw.mq.dto.f3;

import com.zw.mq.dto.commandparameter.F3MessageDesc;

import lombok.Data;

@Data
public class F3Message<T> {

    private F3MessageDesc desc;
    private T data;
}
