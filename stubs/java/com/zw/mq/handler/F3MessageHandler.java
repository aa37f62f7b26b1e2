// Stand-in for the maker's mq library: a handler of messages of the F3 (terminal) channel.
package com.zw.mq.handler;

import com.zw.mq.dto.commandparameter.F3MessageDesc;
import com.zw.mq.dto.f3.F3Message;

public interface F3MessageHandler<T> {

    /** Whether this handler takes the message of this header. */
    boolean supportsMessage(F3MessageDesc desc);

    void handle(F3Message<T> message);
}
