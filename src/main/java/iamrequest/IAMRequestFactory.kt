/*
 * Builds the getMessages request to IAMServer with empty params and an IAMResponse to fill, and
 * handles the result itself: each message is logged at info level and a failure at warn level.
 */
package iamrequest

import kq.Logger
import lp.RequestCallback
import lp.ServerRequest
import ne.RequestParams
import tp.ServerResponse

/**
 * Builds the request for the user's in-app messages; the messages that come back are logged.
 */
object IAMRequestFactory : RequestCallback {
    private const val TAG = "IAMRequestFactory"

    @JvmStatic
    fun createRequest(): ServerRequest = ServerRequest("IAMServer", "getMessages").apply {
        setRequestParams(RequestParams())
        setResponse(IAMResponse())
        setCallback(this@IAMRequestFactory)
    }

    /**
     * A response of any other type is ignored.
     */
    override fun onResponse(request: ServerRequest, response: ServerResponse) {
        (response as? IAMResponse)?.messages?.forEach { Logger.logInfo(TAG, "message: $it") }
    }

    override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) {
        Logger.logWarn(TAG, "messages failed: $code $cause")
    }
}
