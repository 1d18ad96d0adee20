/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.common.error;

/** Answered with HTTP 404. */
public class ResourceNotFoundException extends AbstractStatusCodeException {

    public ResourceNotFoundException(String message) {
        super(404, message);
    }
}
