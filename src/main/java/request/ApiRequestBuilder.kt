package request

import lp.ServerRequest
import ne.AppConfigResponse

/** Builds a call of the server's API by its tag; the reply is a code and its values. */
class ApiRequestBuilder {
    /**
     * The method is "api" plus the tag: the tag "Home" calls "apiHome".
     */
    fun build(tag: String): ServerRequest = ServerRequest(SERVANT, "api$tag").apply { setResponse(AppConfigResponse()) }

    companion object {
        const val SERVANT = "ApiServer"
    }
}
