// Stand-in for the maker's mq library: a platform log entry (who did what in which module). The real
// one goes to the log service through Kafka; this one writes the entry to the application log.
package com.zw.mq.domain;

import com.alibaba.fastjson.JSON;
import com.zw.common.dto.LoggerModule;
import com.zw.security.util.SystemHelper;

import java.time.LocalDateTime;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class PlatformLoggerEntity {

    private static final Logger log = LoggerFactory.getLogger(PlatformLoggerEntity.class);

    private LoggerModule module;
    /** What was done, in short. */
    private String operationContent;
    /** Details. */
    private String logContent;
    private Long userId;
    private String username;
    private Long orgId;
    private LocalDateTime time;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final PlatformLoggerEntity entity = new PlatformLoggerEntity();

        public Builder module(LoggerModule module) {
            entity.setModule(module);
            return this;
        }

        public Builder operationContent(String operationContent) {
            entity.setOperationContent(operationContent);
            return this;
        }

        public Builder logContent(String logContent) {
            entity.setLogContent(logContent);
            return this;
        }

        /** Completes the entry with the current user and time, and sends it. */
        public PlatformLoggerEntity buildAndSendLog() {
            entity.setUserId(SystemHelper.getUserId());
            entity.setUsername(SystemHelper.getUsername());
            entity.setOrgId(SystemHelper.getOrgId());
            entity.setTime(LocalDateTime.now());
            log.info("platform log entry: {}", JSON.toJSONString(entity));
            return entity;
        }
    }
}
