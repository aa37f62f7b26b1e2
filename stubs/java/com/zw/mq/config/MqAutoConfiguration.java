// Stand-in for the maker's mq library: registers its beans through spring.factories. Kafka and the
// platform's command channel are not here, so the senders write what they would send to the log.
package com.zw.mq.config;

import com.zw.mq.message.KafkaProducer;
import com.zw.mq.message.SendPlatformInnerInstructUtil;
import com.zw.mq.subscribe.SubscribeStore;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class MqAutoConfiguration {

    @Bean
    public KafkaTopic kafkaTopic(@Value("${kafka.topic.push:push}") String pushTopic) {
        return new KafkaTopic(pushTopic);
    }

    @Bean
    public KafkaProducer kafkaProducer() {
        return new KafkaProducer();
    }

    @Bean
    public SendPlatformInnerInstructUtil sendPlatformInnerInstructUtil() {
        return new SendPlatformInnerInstructUtil();
    }

    @Bean
    public SubscribeStore subscribeStore() {
        return new SubscribeStore();
    }
}
