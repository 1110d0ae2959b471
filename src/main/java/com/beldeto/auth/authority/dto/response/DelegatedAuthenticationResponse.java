/*
 * Aggregated result of delegated authentication across every configured token, serialized with the
 * upper-case keys from Constants. Null lists are left out of the JSON, and unknown fields are
 * ignored on read.
 */
package com.beldeto.auth.authority.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.beldeto.auth.authority.Constants;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DelegatedAuthenticationResponse {
    @JsonProperty(Constants.DATA)
    private List<Object> data;

    @JsonProperty(Constants.DATA_ERROR)
    private List<Object> dataError;

    /**
     * Epoch milliseconds when the response was built; being a primitive, it is never null, so
     * NON_NULL always serializes it.
     */
    @JsonProperty(Constants.TIME)
    private long time;

}
