/*
 * Sends one authentication-context request to a remote delegation endpoint once for each
 * configured delegated token and merges the outcomes. Tokens come from BaseService, and each
 * non-blank token triggers one HttpUtil call. A body returned with OK is unwrapped from its
 * APIResponse envelope into the data list; any other body is parsed for its APP_EVENT node into
 * the error list. The reply is always OK with both lists and a timestamp, even if every call
 * failed; only an empty token list yields BAD_REQUEST.
 */
package com.beldeto.auth.authority.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.beldeto.auth.authority.Constants;
import com.beldeto.auth.authority.dto.response.APIResponse;
import com.beldeto.auth.authority.dto.response.DelegatedAuthenticationResponse;
import com.beldeto.auth.authority.util.HttpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class ApiHandlerImpl implements IApiHandler {
    /**
     * Appended to the configured host by buildUrl.
     */
    private static final String delegateAuthApi = "/v3/swdk/delegationAuth";
    /**
     * One mapper shared by both body converters below.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    private final BaseService baseService;

    @Value("${server.safetrust-credential-manager.host}")
    private String host;

    @Autowired
    public ApiHandlerImpl(BaseService baseService) {
        this.baseService = baseService;
    }

    @Override
    public ResponseEntity<Object> delegationAuth(String authContextRequest) {
        String url = buildUrl(delegateAuthApi);
        List<String> delegatedTokens = baseService.checkAndGetDelegatedAuthentication();
        if (CollectionUtils.isEmpty(delegatedTokens)) {
            // Fires when the token file is unset, missing or unreadable, since BaseService returns
            // an empty list in those cases; no remote call is made.
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Cannot get the delegated authentication from the configuration");
        }

        List<Object> dataSuccess = new ArrayList<>();
        List<Object> dataError = new ArrayList<>();
        for (String delegateAuthentication : delegatedTokens) {
            // Skipped tokens add nothing to either list, so the two lists together can hold fewer
            // entries than there are tokens.
            if (StringUtils.isBlank(delegateAuthentication)) {
                log.error("#delegationAuth. Delegated token is blank.");
                continue;
            }

            log.info("#delegationAuth. performing delegated auth.");
            ResponseEntity<Object> response = HttpUtil.performDelegatedAuth(url, delegateAuthentication, authContextRequest);
            HttpStatus httpStatus = response.getStatusCode();
            Object bodyObject = response.getBody();
            // Only exactly OK counts as success; any other status, such as CREATED or
            // UNAUTHORIZED, puts the body in the error list.
            if (httpStatus == HttpStatus.OK) {
                dataSuccess.add(processSuccessResponse(bodyObject));
            } else {
                dataError.add(processErrorResponse(bodyObject));
            }
        }

        DelegatedAuthenticationResponse delegatedAuthRes = buildDelegatedAuthResponse(dataSuccess, dataError);
        return ResponseEntity.status(HttpStatus.OK).body(delegatedAuthRes);
    }

    /**
     * Process Delegated authentication success response.
     */
    private Object processSuccessResponse(Object bodyObject) {
        // Jackson converts the untyped body into APIResponse<Object>, and only its data part is
        // kept; the rest of the envelope is dropped.
        APIResponse<Object> authResAPIResponse =
                objectMapper.convertValue(
                        bodyObject,
                        objectMapper
                                .getTypeFactory()
                                .constructParametricType(APIResponse.class, Object.class));
        return authResAPIResponse.getData();
    }

    /**
     * Process delegated authentication error response.
     */
    private JsonNode processErrorResponse(Object bodyObject) {
        try {
            // Parses the body's toString output as JSON. A parse failure is logged and returns
            // null, and a body without APP_EVENT also yields null; either way the null is still
            // added to the error list.
            JsonNode rootNode = objectMapper.readTree(bodyObject.toString());
            return rootNode.get(Constants.APP_EVENT);
        } catch (JsonProcessingException e) {
            log.error("Cannot parse the error response.", e);
        }

        return null;
    }

    /**
     * Build success/fail response.
     */
    private DelegatedAuthenticationResponse buildDelegatedAuthResponse(List<Object> data, List<Object> dataError) {
        // time is stamped here at build, so it reflects when all calls had finished.
        return DelegatedAuthenticationResponse.builder().data(data).dataError(dataError).time(new Date().getTime()).build();
    }

    private String buildUrl(String path) {
        // Plain concatenation: host h yields h/v3/swdk/delegationAuth, so a trailing slash on host
        // produces a doubled slash.
        return this.host + path;
    }
}
