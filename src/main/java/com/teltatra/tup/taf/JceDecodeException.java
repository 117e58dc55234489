/*
 * Unchecked exception carrying only a message, so callers need no throws clause.
 */
package com.teltatra.tup.taf;

public class JceDecodeException extends RuntimeException {

    public JceDecodeException(String message) {
        super(message);
    }
}
