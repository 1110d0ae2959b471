package com.beldeto.auth.authority;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.beldeto.auth.authority.service.BaseService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = "server.delegated-authentication-authority.token.path=")
@AutoConfigureMockMvc
class NoDelegatedTokensTests {
    @Autowired
    private MockMvc mockMvc;

    /** The blank token path configured here gives no tokens. */
    @Test
    void delegationAuthWithoutTokensIsBadRequest() throws Exception {
        mockMvc.perform(post("/api/vendor/swdk/delegation-auth").contentType(MediaType.TEXT_PLAIN).content("user=alice"))
                .andExpect(status().isBadRequest())
                .andExpect(content().string("Cannot get the delegated authentication from the configuration"));
    }

    @Test
    void unreadableTokenResourcesGiveNoTokens() {
        BaseService baseService = new BaseService();
        // A missing resource, and a resource that is not a JSON array of strings.
        for (String path : new String[] {"missing-tokens.json", "application.properties"}) {
            ReflectionTestUtils.setField(baseService, "authorityTokenPath", path);
            assertThat(baseService.checkAndGetDelegatedAuthentication()).as(path).isEmpty();
        }
    }
}
