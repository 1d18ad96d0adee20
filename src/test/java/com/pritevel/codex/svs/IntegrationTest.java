/*
 * Boots the whole Spring Boot application under the test profile with an injected MockMvc client,
 * so subclasses send HTTP requests through the real controllers without a running server.
 */
package com.pritevel.codex.svs;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.function.BooleanSupplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Base of the tests: the whole program started once on the codex_test database.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class IntegrationTest {

    @Autowired
    protected MockMvc mvc;

    /**
     * Polls every 200 ms and fails the test once 30 s pass without the condition holding; a
     * condition true on the third check returns after about 400 ms.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertThat(System.currentTimeMillis()).as("waited 30 s").isLessThan(end);
            Thread.sleep(200);
        }
    }
}
