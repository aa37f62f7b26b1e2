// Stand-in for the maker's mq library: names of the Kafka topics this service writes to.
package com.zw.mq.config;

public class KafkaTopic {

    private final String pushTopic;

    public KafkaTopic(String pushTopic) {
        this.pushTopic = pushTopic;
    }

    /** Topic of web-socket pushes (setting kafka.topic.push). */
    public String getPushTopic() {
        return pushTopic;
    }
}
