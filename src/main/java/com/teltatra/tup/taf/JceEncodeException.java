/*
 * Unchecked exception carrying only a message, thrown without any throws declaration.
 */
package com.teltatra.tup.taf;

public class JceEncodeException extends RuntimeException {

    public JceEncodeException(String message) {
        super(message);
    }
}
