/*
 * Replaces Spring's default task executor with a CustomThreadPoolTaskExecutor, adding
 * CallerRunsPolicy so that a full pool and queue make the submitting thread run the task itself
 * instead of rejecting it.
 */
package com.zw.user.config;

import com.zw.security.config.CustomThreadPoolTaskExecutor;

import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.boot.task.TaskExecutorBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 自定义spring 线程池
 * 拒绝策略为 CallerRunsPolicy
 */
@Configuration
public class ThreadPoolConfig {
    @Bean
    @Primary
    public ThreadPoolTaskExecutor applicationTaskExecutor(TaskExecutorBuilder builder) {
        // The builder is immutable, so the returned copy must be reassigned; customizers()
        // replaces earlier customizers rather than appending.
        builder = builder.customizers(executor ->
                executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy()));
        return builder.build(CustomThreadPoolTaskExecutor.class);
    }
}
