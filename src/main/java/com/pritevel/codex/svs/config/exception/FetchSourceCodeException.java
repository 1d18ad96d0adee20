/*
 * Status-code exception for failures fetching source code; both constructors fix the status at
 * 500, and the second also keeps the cause.
 */
package com.pritevel.codex.svs.config.exception;

import com.pritevel.nbx.common.error.AbstractStatusCodeException;

public class FetchSourceCodeException extends AbstractStatusCodeException {
    public FetchSourceCodeException(String message) {
        super(500, message);
    }

    public FetchSourceCodeException(String message, Throwable t) {
        super(500, message, t);
    }
}
