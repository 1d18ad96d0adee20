/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.springx.error;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/** Unchecked; the request is answered with the given status and message. */
public class HttpStatusException extends ResponseStatusException {

    public HttpStatusException(HttpStatus status, String message) {
        super(status, message);
    }

    /** The plain message, without the status prefix Spring adds. */
    @Override
    public String getMessage() {
        return getReason();
    }
}
