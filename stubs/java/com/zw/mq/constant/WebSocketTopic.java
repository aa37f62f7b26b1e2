// Stand-in for the maker's mq library: the web-socket topics that clients subscribe to.
package com.zw.mq.constant;

public final class WebSocketTopic {

    private WebSocketTopic() {
    }

    /** A web-socket topic. */
    public interface Topic {
        String getTopicName();
    }

    /** The platform's own topics. */
    public enum Default implements Topic {
        /** System messages to one user, e.g. being kicked out. */
        USER_GLOBAL("/user/topic/global");

        private final String topicName;

        Default(String topicName) {
            this.topicName = topicName;
        }

        @Override
        public String getTopicName() {
            return topicName;
        }
    }
}
