/*
 * An IOException subtype, optionally with a message, so any catch of IOException also handles it.
 */
package com.teltatra.nile;

import java.io.IOException;

public class NoNetworkConnectedException extends IOException {

    public NoNetworkConnectedException(String message) {
        super(message);
    }

    public NoNetworkConnectedException() {
        super();
    }
}
