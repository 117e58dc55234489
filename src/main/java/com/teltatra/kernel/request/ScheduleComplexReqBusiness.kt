package com.teltatra.kernel.request

import com.tencent.common.manifest.annotation.Extension
import lp.ServerRequest

/** Gives the requests that are sent to the server on a schedule. */
@Extension
interface ScheduleComplexReqBusiness {
    /**
     * The list is mutable, so a caller may add to what is returned or remove from it.
     */
    fun getScheduleComplexRequests(): MutableList<ServerRequest>
}
