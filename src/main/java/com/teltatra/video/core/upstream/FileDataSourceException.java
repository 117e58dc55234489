package com.teltatra.video.core.upstream;

import java.io.IOException;

public class CvFileDataSource$FileDataSourceException extends IOException {

    /**
     * @param cause The error cause.
     */
    public CvFileDataSource$FileDataSourceException(IOException cause) {
        super(cause);
    }

    /**
     * tag becomes the message, and cause stays reachable via getCause().
     */
    public CvFileDataSource$FileDataSourceException(String tag, IOException cause) {
        super(tag, cause);
    }
}
