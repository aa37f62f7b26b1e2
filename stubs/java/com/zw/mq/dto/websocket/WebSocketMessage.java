// Stand-in for the maker's mq library: a message received on a web-socket topic. The header is typed
// loosely (handlers cast it to the header type they expect, usually WebSocketMsgDesc).
package com.zw.mq.dto.websocket;

import lombok.Data;

@Data
public class WebSocketMessage<T> {

    private Object desc;
    private T data;
}
