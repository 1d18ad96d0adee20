/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.common.error;

import org.springframework.web.server.ResponseStatusException;

/**
 * Unchecked exception answered with its status code and message (Spring's ResponseStatusException
 * does the mapping, so no handler is needed).
 */
public abstract class AbstractStatusCodeException extends ResponseStatusException {

    protected AbstractStatusCodeException(int statusCode, String message) {
        super(statusCode, message, null);
    }

    protected AbstractStatusCodeException(int statusCode, String message, Throwable cause) {
        super(statusCode, message, cause);
    }

    public int getStatusCode() {
        return getRawStatusCode();
    }

    /** The plain message, without the status prefix Spring adds. */
    @Override
    public String getMessage() {
        return getReason();
    }
}
