/*
 * Enumerates authentication header kinds, each holding the literal header name returned by
 * getValue.
 */
package com.beldeto.auth.authority.dto.enums;

public enum AuthHeaderType {
    APP_AUTH_TOKEN("app-auth-token");

    final String value;

    AuthHeaderType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
