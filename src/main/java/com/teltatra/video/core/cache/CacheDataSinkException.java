package com.teltatra.video.core.cache;

import com.google.android.exoplayer2.upstream.cache.Cache.CacheException;

import java.io.IOException;

/**
 * Wraps an IOException from the sink as an ExoPlayer CacheException.
 */
public final class CacheDataSinkException extends CacheException {

  /** @param cause The cause of the exception. */
  public CacheDataSinkException(IOException cause) {
    // The IOException stays reachable through getCause().
    super(cause);
  }
}
