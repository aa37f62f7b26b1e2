/*
 * Records user-global topic subscriptions in the shared SubscribeStore. handle adds a (userId,
 * sessionId) pair, unsubscribe removes that pair, and disconnect removes entries by session id
 * alone. Messages whose descriptor has no userId are ignored.
 */
package com.zw.user.handler.websocket;

import com.zw.mq.constant.WebSocketTopic;
import com.zw.mq.dto.websocket.WebSocketMessage;
import com.zw.mq.dto.websocket.WebSocketMsgDesc;
import com.zw.mq.handler.WebSocketMessageHandler;
import com.zw.mq.subscribe.SubscribeStore;

import java.util.Objects;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/** 用户全局系统消息topic处理器 */
@Component
@RequiredArgsConstructor
public class SubscribeUserGlobalHandler implements WebSocketMessageHandler<Object> {

	@NonNull
	private final SubscribeStore	subscribeStore;

	@Override
	public WebSocketTopic.Topic topic() {
		return WebSocketTopic.Default.USER_GLOBAL;
	}

	@Override
	public void handle(WebSocketMessage<Object> message) {
		// The cast throws ClassCastException if the message carries any other descriptor type.
		WebSocketMsgDesc desc = (WebSocketMsgDesc) message.getDesc();
		Long userId = desc.getUserId();
		if (Objects.isNull(userId)) {
			return;
		}
		// The key 21 must match the key used in both delWhite calls, or later removals will not
		// find this entry.
		subscribeStore.addWhite(21, userId, desc.getSessionId());
	}

	@Override
	public void unsubscribe(WebSocketMessage<Object> message) {
		WebSocketMsgDesc desc = (WebSocketMsgDesc) message.getDesc();
		Long userId = desc.getUserId();
		if (Objects.isNull(userId)) {
			return;
		}
		subscribeStore.delWhite(21, userId, desc.getSessionId());
	}

	@Override
	public void disconnect(String sessionId) {
		// Only the session id is available on disconnect, so this removal does not use a userId.
		subscribeStore.delWhite(21, sessionId);
	}
}
