package com.belvara.common.retrofit;

/**
 * An error status sent back by the shop server; the message is "<status>-<memo>".
 */
public class WebServiceException extends RuntimeException {

    public WebServiceException(String message) {
        super(message);
    }
}
