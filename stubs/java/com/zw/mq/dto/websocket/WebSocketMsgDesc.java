// Stand-in for the maker's mq library: who sent a web-socket subscription message.
package com.zw.mq.dto.websocket;

import lombok.Data;

@Data
public class WebSocketMsgDesc {

    private Long userId;
    private String sessionId;
}
