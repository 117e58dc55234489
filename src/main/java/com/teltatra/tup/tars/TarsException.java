package com.teltatra.tup.tars;

/**
 * Unchecked; the no-argument form leaves the message null.
 */
public class TarsException extends RuntimeException {
    public TarsException(String s) {
        super(s);
    }

    public TarsException() {
    }
}
