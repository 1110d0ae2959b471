/*
 * Sends POST requests with a token header through one shared RestTemplate and turns delegated-auth
 * failures into ordinary responses. buildHttpRequest attaches headers to a body, doPost sends it,
 * and performDelegatedAuth calls doPost with the APP_AUTH_TOKEN header, catching REST client
 * exceptions so its caller gets a ResponseEntity instead.
 */
package com.beldeto.auth.authority.util;

import com.beldeto.auth.authority.dto.enums.AuthHeaderType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class HttpUtil {

	private final static Logger log = LoggerFactory.getLogger(HttpUtil.class);

	/**
	 * One client, created when the class loads, serves every call.
	 */
	private static RestTemplate restTemplate = new RestTemplate();

	public static <T> HttpEntity<T> buildHttpRequest(T requestBody, AuthHeaderType authHeaderType,
			String token) {

		HttpHeaders headers = new HttpHeaders();
		// Marks the body as plain text, so a String body such as performDelegatedAuth's is not
		// sent as JSON.
		headers.add("Content-Type", "text/plain");
		headers.set("Accept", MediaType.APPLICATION_JSON_VALUE + ", text/plain, */*");
		// The enum supplies the header name, so one token can travel under different header names.
		headers.set(authHeaderType.getValue(), token);

		return new HttpEntity<>(requestBody, headers); 
	}

	public static ResponseEntity<Object> doPost(String url, AuthHeaderType authHeaderType,
			String token, Object body) {
		HttpEntity<Object> request = buildHttpRequest(body, authHeaderType, token);
		// With the default error handler, 4xx and 5xx replies throw here and are left to the
		// caller.
		return restTemplate.postForEntity(url, request, Object.class);
	}


	public static ResponseEntity<Object> performDelegatedAuth(String url, String delegateToken, String authContextRequest) {
		try {
			return doPost(url, AuthHeaderType.APP_AUTH_TOKEN, delegateToken,
					authContextRequest);
		} catch (HttpStatusCodeException e) {
			log.info("The API delegation auth of safetrust call failed. Exception: {}",
					e.getMessage());
			// 4xx and 5xx errors: the caller gets the same status with the raw error body as a
			// string.
			return ResponseEntity.status(e.getRawStatusCode()).body(e.getResponseBodyAsString());
		} catch (RestClientException e) {
			log.info("The API delegation auth of safetrust call failed. Exception: {}",
					e.getMessage());
			// No answer to pass on (a failed connection, say): the caller gets 502 and an empty body.
			return ResponseEntity.status(HttpStatus.BAD_GATEWAY).body("");
		}
	}

}
