/*
 * Loads the delegated tokens from a classpath resource whose name comes from configuration and
 * parses it as a JSON array of strings. Every failure path returns an empty list instead of
 * throwing, so callers must treat an empty list as unavailable.
 */
package com.beldeto.auth.authority.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class BaseService {
    private static ObjectMapper objectMapper = new ObjectMapper();

    @Value("${server.delegated-authentication-authority.token.path}")
    private String authorityTokenPath;

    /**
     * Get the delegated authentication from the given file path.
     * 
     * @return {@link List<String>}
     */
    public List<String> checkAndGetDelegatedAuthentication() {

        // An unset or blank path short-circuits before the classpath is touched.
        if (StringUtils.isBlank(this.authorityTokenPath)) {
            log.debug("checkAndGetDelegatedAuthentication. Empty the delegated authentication");
            return Collections.emptyList();
        }

        try (InputStream inputStream =
                BaseService.class.getClassLoader().getResourceAsStream(this.authorityTokenPath)) {
            // getResourceAsStream returns null when no such resource exists.
            if (inputStream == null) {
                log.error(
                        "checkAndGetDelegatedAuthentication. The file is empty. #path: {}",
                        this.authorityTokenPath);
                return new ArrayList<>();
            }

            String jsonText = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);

            // Expects a JSON array of strings, so ["t1","t2"] yields two tokens; a document that
            // is not an array throws into the catch below.
            return objectMapper.readValue(jsonText,
                    objectMapper.getTypeFactory().constructCollectionType(List.class, String.class));

        } catch (Exception ex) {
            log.error(
                    "checkAndGetDelegatedAuthentication. Cannot get the delegated authentication from #path: {}",
                    this.authorityTokenPath,
                    ex);
            // I/O and parse errors are logged with the path and produce an empty list.
            return Collections.emptyList();
        }
    }
}
