package com.belvara.android.router.exception;

/**
 * A routing failure: the router not initialised, no route or no handler for a path.
 */
public class RouterException extends RuntimeException {

    public RouterException(String message) {
        super(message);
    }
}
