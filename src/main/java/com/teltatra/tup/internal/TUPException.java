/*
 * Unchecked exception that pairs an integer error code, returned by getErrorCode, with either a
 * message or a wrapped cause.
 */
package com.teltatra.tup.internal;

public class TUPException extends RuntimeException {

    private final int errorCode;

    public TUPException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public TUPException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }
}
