/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.common.error;

/** Answered with HTTP 400. */
public class BadRequestException extends AbstractStatusCodeException {

    public BadRequestException(String message) {
        super(400, message);
    }
}
