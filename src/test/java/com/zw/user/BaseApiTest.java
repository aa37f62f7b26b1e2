package com.zw.user;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.jwt;

/**
 * Runs the whole app against the real MariaDB, Redis and monitoring-object stand-in that
 * scripts/services.sh brings up; requests pass the real security chain with a JWT carrying the
 * claims SystemHelper reads.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class BaseApiTest {

    protected static final long ADMIN_ID = 1L;

    protected static final long ROOT_ORG_ID = 1L;

    @Autowired
    protected MockMvc mvc;

    /** A suffix that keeps names made by one test run apart from those of earlier runs. */
    protected String suffix;

    @BeforeEach
    void newSuffix() {
        suffix = Long.toString(System.nanoTime() % 100000000L, 36);
    }

    protected static RequestPostProcessor as(String username, long userId, long orgId, int userType) {
        return jwt().jwt(j -> j.subject(username).claim("user_name", username).claim("user_id", userId)
                .claim("org_id", orgId).claim("user_type", userType));
    }

    protected static RequestPostProcessor admin() {
        return as("admin", ADMIN_ID, ROOT_ORG_ID, 0);
    }
}
