/*
 * JSON field names used as keys when building and reading delegated-authentication responses.
 */
package com.beldeto.auth.authority;

/**
 * Constants
 */
public interface Constants {
    String DATA = "DATA";
    String TIME = "TIME";
    String DATA_ERROR = "DATA_ERROR";
    String APP_EVENT = "APP_EVENT";
}
