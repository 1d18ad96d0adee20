/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.intg.vcs.error;

import com.pritevel.nbx.common.error.AbstractStatusCodeException;

/** A failed version-control operation; answered with HTTP 500 if it escapes. */
public class GitClientException extends AbstractStatusCodeException {

    public GitClientException(String message, Throwable cause) {
        super(500, message, cause);
    }
}
