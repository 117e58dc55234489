/*
 * IOException subtype wrapping another IOException as its cause, optionally with a tag used as the
 * message.
 */
package com.teltatra.video.core.upstream;

import java.io.IOException;

public class FileDataSourceException extends IOException {

    /**
     * @param cause The error cause.
     */
    public FileDataSourceException(IOException cause) {
        super(cause);
    }

    public FileDataSourceException(String tag, IOException cause) {
        super(tag, cause);
    }
}
