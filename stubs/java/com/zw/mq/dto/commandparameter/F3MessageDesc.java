// Stand-in for the maker's mq library: the header of a message from the F3 (terminal) channel.
package com.zw.mq.dto.commandparameter;

import lombok.Data;

@Data
public class F3MessageDesc {

    /** Message id, e.g. 0xC003. */
    private int msgId;
}
