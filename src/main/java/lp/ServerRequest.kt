package lp

import tp.ServerResponse

/**
 * A call of one function of one servant on the server: its parameters, the struct that the reply
 * is read into, and the callback that hears of it.
 */
class ServerRequest(val servant: String, val function: String) {
    private var requestParams: ServerResponse? = null
    private var response: ServerResponse? = null
    private var callback: RequestCallback? = null

    fun setRequestParams(params: ServerResponse) {
        requestParams = params
    }

    fun getRequestParams(): ServerResponse? = requestParams

    fun setResponse(response: ServerResponse) {
        this.response = response
    }

    fun getResponse(): ServerResponse? = response

    fun setCallback(callback: RequestCallback) {
        this.callback = callback
    }

    fun getCallback(): RequestCallback? = callback
}
