/*
 * Contract for sending a non-blank authentication-context string to delegated authentication and
 * returning the HTTP response.
 */
package com.beldeto.auth.authority.service;

import javax.validation.constraints.NotBlank;

import org.springframework.http.ResponseEntity;

/**
 * Api Service.
 * 
 */
public interface IApiHandler {
    ResponseEntity<Object> delegationAuth(@NotBlank String authContextRequest);
}
