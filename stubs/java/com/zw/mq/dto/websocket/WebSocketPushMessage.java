// Stand-in for the maker's mq library: data to push to some web-socket sessions on a topic.
package com.zw.mq.dto.websocket;

import java.util.Set;

import lombok.Data;

@Data
public class WebSocketPushMessage {

    private String topicName;
    private Object data;
    private Set<String> sessionIds;

    public static WebSocketPushMessage of(String topicName, Object data, Set<String> sessionIds) {
        WebSocketPushMessage message = new WebSocketPushMessage();
        message.setTopicName(topicName);
        message.setData(data);
        message.setSessionIds(sessionIds);
        return message;
    }
}
