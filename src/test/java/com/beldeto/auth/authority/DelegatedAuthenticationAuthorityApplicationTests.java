package com.beldeto.auth.authority;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The credential manager is played by a local MockWebServer; the tokens come from
 * test-delegated-tokens.json: an accepted, a blank and a refused token.
 */
@SpringBootTest(properties = "server.delegated-authentication-authority.token.path=test-delegated-tokens.json")
@AutoConfigureMockMvc
class DelegatedAuthenticationAuthorityApplicationTests {
    private static final MockWebServer credentialManager = new MockWebServer();

    @Autowired
    private MockMvc mockMvc;

    @DynamicPropertySource
    static void credentialManagerHost(DynamicPropertyRegistry registry) {
        registry.add("server.safetrust-credential-manager.host", () -> "http://localhost:" + credentialManager.getPort());
    }

    @AfterAll
    static void stopCredentialManager() throws IOException {
        credentialManager.shutdown();
    }

    @Test
    void healthCheck() throws Exception {
        mockMvc.perform(get("/api/vendor/health/check"))
                .andExpect(status().isOk())
                .andExpect(content().string("Health checked."));
    }

    @Test
    void delegationAuthCallsEachNonBlankToken() throws Exception {
        credentialManager.enqueue(json(200, "{\"DATA\":{\"user\":\"alice\"},\"OTHER\":1}"));
        credentialManager.enqueue(json(403, "{\"APP_EVENT\":{\"code\":\"refused\"}}"));

        mockMvc.perform(post("/api/vendor/swdk/delegation-auth").contentType(MediaType.TEXT_PLAIN).content("user=alice"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.DATA.length()").value(1))
                .andExpect(jsonPath("$.DATA[0].user").value("alice"))
                .andExpect(jsonPath("$.DATA_ERROR.length()").value(1))
                .andExpect(jsonPath("$.DATA_ERROR[0].code").value("refused"))
                .andExpect(jsonPath("$.TIME").isNumber());

        assertThat(credentialManager.getRequestCount()).isEqualTo(2);
        for (String token : new String[] {"accepted-token", "refused-token"}) {
            RecordedRequest request = credentialManager.takeRequest(1, TimeUnit.SECONDS);
            assertThat(request.getMethod()).isEqualTo("POST");
            assertThat(request.getPath()).isEqualTo("/v3/swdk/delegationAuth");
            assertThat(request.getHeader("app-auth-token")).isEqualTo(token);
            assertThat(request.getBody().readUtf8()).isEqualTo("user=alice");
        }

        // A server error for one token is listed under DATA_ERROR; the other token's DATA is kept.
        credentialManager.enqueue(json(500, "{\"APP_EVENT\":{\"code\":\"failed\"}}"));
        credentialManager.enqueue(json(200, "{\"DATA\":{\"user\":\"alice\"}}"));
        mockMvc.perform(post("/api/vendor/swdk/delegation-auth").contentType(MediaType.TEXT_PLAIN).content("user=alice"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.DATA[0].user").value("alice"))
                .andExpect(jsonPath("$.DATA_ERROR[0].code").value("failed"));

        // With the credential manager down, each token's failed connection is listed too.
        credentialManager.shutdown();
        mockMvc.perform(post("/api/vendor/swdk/delegation-auth").contentType(MediaType.TEXT_PLAIN).content("user=alice"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.DATA.length()").value(0))
                .andExpect(jsonPath("$.DATA_ERROR.length()").value(2));
    }

    private static MockResponse json(int status, String body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body);
    }
}
