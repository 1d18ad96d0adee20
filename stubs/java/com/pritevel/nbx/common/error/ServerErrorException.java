/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.common.error;

/** Answered with HTTP 500. */
public class ServerErrorException extends AbstractStatusCodeException {

    public ServerErrorException(String message) {
        super(500, message);
    }
}
