/*
 * Unchecked exception built with a message or with none, in which case getMessage returns null.
 */
package com.teltatra.tup.tars;

public class TarsException extends RuntimeException {
    public TarsException(String message) {
        super(message);
    }

    public TarsException() {
    }
}
