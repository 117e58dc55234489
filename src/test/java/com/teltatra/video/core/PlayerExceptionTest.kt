/*
 * Exercises PlayerException's cause-chain helpers and message format, plus the message and cause
 * the constructors of three other exception types keep. The chain built here is outer, then an
 * IOException, then inner, so the helpers must look through a cause that is not a PlayerException.
 */
package com.teltatra.video.core

import com.teltatra.nile.NoNetworkConnectedException
import com.teltatra.video.core.cache.CacheDataSinkException
import com.teltatra.video.core.upstream.FileDataSourceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.io.IOException

class PlayerExceptionTest {
    @Test
    fun causeSearchRootCauseAndMessage() {
        val inner = PlayerException(2, "inner", null)
        val outer = PlayerException(1, "outer", "obj", IOException("io", inner))
        // With the flag true the search includes outer itself and returns it; with false it starts
        // below outer and reaches inner through the IOException.
        assertSame(outer, PlayerException.findCause(outer, true, PlayerException::class.java))
        assertSame(inner, PlayerException.findCause(outer, false, PlayerException::class.java))
        assertSame(inner, PlayerException.findPlayerException(outer))
        assertNull(PlayerException.findCause(outer, true, IllegalStateException::class.java))
        // inner has no cause, so it is its own root cause.
        assertSame(inner, PlayerException.getRootCause(outer))
        assertSame(inner, PlayerException.getRootCause(inner))
        // The safe message has the form "error=<code> message=<message> obj=<obj>", and the
        // constructor taking only a code leaves message and obj null.
        assertEquals("error=1 message=outer obj=obj", PlayerException.getSafeMessage(outer))
        assertEquals("error=3 message=null obj=null", PlayerException(3).localizedMessage)
    }

    @Test
    fun theOtherExceptionsCarryWhatTheyWereGiven() {
        val cause = IOException("disk")
        assertEquals("offline", NoNetworkConnectedException("offline").message)
        assertSame(cause, CacheDataSinkException(cause).cause)
        val source = FileDataSourceException("tag", cause)
        assertEquals("tag", source.message)
        assertSame(cause, source.cause)
    }
}
