/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.common.error;

/** Answered with HTTP 401. */
public class UnauthorizedException extends AbstractStatusCodeException {

    public UnauthorizedException(String message) {
        super(401, message);
    }
}
