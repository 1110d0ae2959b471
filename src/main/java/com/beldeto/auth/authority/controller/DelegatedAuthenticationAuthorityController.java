package com.beldeto.auth.authority.controller;

import com.beldeto.auth.authority.service.IApiHandler;

import javax.validation.constraints.NotBlank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller.
 * 
 */
@RestController
@RequestMapping("/api/vendor/")
public class DelegatedAuthenticationAuthorityController {
    private final IApiHandler apiClient;

    @Autowired
    public DelegatedAuthenticationAuthorityController(IApiHandler apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Health check.
     * 
     * @return {@code Health checked.} response with http status {@code OK}.
     */
    @GetMapping("health/check")
    public String healthCheck() {
        // Fixed reply that never touches the handler or the upstream host.
        return "Health checked.";
    }

    /**
     * Send the delegated authentication request to API service.
     * 
     * @param authContextRequest the authentication context request.
     * @return {@code ResponseEntity<Object>} response from the API handler.
     */
    @PostMapping(path = "swdk/delegation-auth", consumes = MediaType.TEXT_PLAIN_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Object> delegationAuth(@NotBlank @RequestBody String authContextRequest) {
        // The raw plain-text body is passed on unchanged. The handler sets the status and JSON
        // body, including 400 when no delegated tokens are configured.
        return apiClient.delegationAuth(authContextRequest);
    }
}
