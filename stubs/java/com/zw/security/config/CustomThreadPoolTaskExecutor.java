// Stand-in for the maker's security library: the thread pool that ThreadPoolConfig builds. No task is
// handed to it in this service, so it adds nothing to Spring's.
package com.zw.security.config;

import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class CustomThreadPoolTaskExecutor extends ThreadPoolTaskExecutor {
}
