// Stand-in for the maker's mq library: a handler of the subscriptions to one web-socket topic.
package com.zw.mq.handler;

import com.zw.mq.constant.WebSocketTopic;
import com.zw.mq.dto.websocket.WebSocketMessage;

public interface WebSocketMessageHandler<T> {

    /** The topic handled. */
    WebSocketTopic.Topic topic();

    /** A session subscribed to the topic. */
    void handle(WebSocketMessage<T> message);

    /** A session unsubscribed from the topic. */
    default void unsubscribe(WebSocketMessage<T> message) {
    }

    /** A session went away. */
    default void disconnect(String sessionId) {
    }
}
