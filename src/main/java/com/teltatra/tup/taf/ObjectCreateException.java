/*
 * Unchecked wrapper that keeps a caught Exception as its cause.
 */
package com.teltatra.tup.taf;

public class ObjectCreateException extends RuntimeException {
    public ObjectCreateException(Exception e) {
        super(e);
    }
}
