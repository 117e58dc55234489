package com.teltatra.kernel.request

import com.tencent.common.manifest.annotation.Extension
import lp.ServerRequest

/** Gives the requests that are sent to the server at boot. */
@Extension
interface BootComplexReqBusiness {
    /**
     * The list is mutable, so a caller may add to what is returned or remove from it.
     */
    fun getBootComplexRequests(): MutableList<ServerRequest>
}
