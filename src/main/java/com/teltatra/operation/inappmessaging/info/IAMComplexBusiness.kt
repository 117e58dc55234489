/*
 * Feeds in-app messaging requests into both the boot-time and the scheduled batches of combined
 * server requests, building one request for each batch.
 */
package com.teltatra.operation.inappmessaging.info

import com.teltatra.kernel.request.BootComplexReqBusiness
import com.teltatra.kernel.request.ScheduleComplexReqBusiness
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl
import iamrequest.IAMRequestFactory
import lp.ServerRequest

@ExtensionImpl(extension = BootComplexReqBusiness::class,
        more = [ScheduleComplexReqBusiness::class],
        createMethod = CreateMethod.NEW)
/**
 * Both methods return a new mutable single-element list holding a freshly created request, so each
 * batch gets its own request object and callers may change the list.
 */
class IAMComplexBusiness : BootComplexReqBusiness, ScheduleComplexReqBusiness {
    override fun getBootComplexRequests(): MutableList<ServerRequest> = mutableListOf(IAMRequestFactory.createRequest())
    override fun getScheduleComplexRequests(): MutableList<ServerRequest> = mutableListOf(IAMRequestFactory.createRequest())
}
