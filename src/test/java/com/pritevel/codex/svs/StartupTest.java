/*
 * Checks two GET endpoints called without the access token header: the plain version string, and
 * the licence envelope with success, code and the licensed kinds.
 */
package com.pritevel.codex.svs;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

class StartupTest extends IntegrationTest {

    @Test
    void answersProductVersionAndLicensedKinds() throws Exception {
        mvc.perform(get("/api/versions")).andExpect(status().isOk()).andExpect(content().string("V3.5.2"));
        // $.data is compared as one whole string, so the order of the kinds matters.
        mvc.perform(get("/api/licence"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.code").value("00000"))
                .andExpect(jsonPath("$.data").value("SECURITY,QUALITY"));
    }
}
