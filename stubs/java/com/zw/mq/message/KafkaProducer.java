// Stand-in for the maker's mq library: sends a message to a Kafka topic. Kafka is not here, so it
// writes the topic and the whole message (as JSON) to the log.
package com.zw.mq.message;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaProducer {

    private static final Logger log = LoggerFactory.getLogger(KafkaProducer.class);

    public void send(String topic, Object message) {
        log.info("kafka send to topic [{}]: {}", topic, JSON.toJSONString(message));
    }
}
