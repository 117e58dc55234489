/*
 * Fetches the app config from the server as a boot-time request and applies the result.
 * getBootComplexRequests hands out one request whose callback is this object, so the result comes
 * back to onResponse. A successful response is applied on a background executor: the map goes into
 * ConfigReader, and if it has a forbiddenCountry key a ForbiddenCountryRefresh is posted to the
 * main executor. The forbidden flag is shared state that only setForbidden writes. onRequestFailed
 * does nothing.
 */
package com.teltatra.novel.config

import com.teltatra.kernel.request.BootComplexReqBusiness
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.ExtensionImpl

import lp.RequestCallback
import lp.ServerRequest

import ne.AppConfigResponse
import ne.RequestParams

import on.ConfigReader

import tp.ServerResponse

import w8.ThreadPools

@ExtensionImpl(
    createMethod = CreateMethod.GET,
    extension = BootComplexReqBusiness::class
)
class AppConfigManager private constructor() : BootComplexReqBusiness, RequestCallback {

    /**
     * Plain field with no locking; applyConfig never writes it, only setForbidden does.
     */
    private var forbidden = false

    /**
     * The request sends empty RequestParams and parses into a new AppConfigResponse; setting this
     * as callback routes the result to onResponse or onRequestFailed.
     */
    private fun buildAppStatusRequest(): ServerRequest {
        val requestParams = RequestParams()
        val request = ServerRequest("AppStatusServer", "getAppConfig")
        request.setRequestParams(requestParams)
        request.setResponse(AppConfigResponse())
        request.setCallback(this)
        return request
    }

    /**
     * A null map skips both the ConfigReader update and the key check; anything thrown while
     * posting the refresh is caught here, so it never reaches the background executor.
     */
    private fun applyConfig(config: Map<String, String>?) {
        config?.let { ConfigReader.update(it) }
        try {
            if (config != null && config.containsKey("forbiddenCountry")) {
                requestForbiddenCountryRefresh()
            }
        } catch (ignored: Throwable) {
        }
    }

    private fun requestForbiddenCountryRefresh() {
        ThreadPools.mainExecutor().execute(ForbiddenCountryRefresh(this))
    }

    override fun getBootComplexRequests(): MutableList<ServerRequest> {
        var requests = mutableListOf<ServerRequest>()
        requests.add(this.buildAppStatusRequest())
        return requests
    }

    override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) {
    }

    fun isForbidden(): Boolean {
        return this.forbidden
    }

    override fun onResponse(request: ServerRequest, response: ServerResponse) {
        // Any other response type, or any non-zero code, is ignored, so ConfigReader is not
        // updated.
        if (response is AppConfigResponse && response.getCode() == 0) {
            ThreadPools.backgroundExecutor().execute { applyConfig(response.getConfig()) }
        }
    }

    fun setForbidden(forbidden: Boolean) {
        this.forbidden = forbidden
    }

    companion object {
        @Volatile
        private var instance: AppConfigManager? = null

        @JvmStatic
        fun getInstance(): AppConfigManager {
            // The first read skips the lock once the instance exists; the second read under the
            // lock stops two racing threads from each creating one, and @Volatile makes the stored
            // instance visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: AppConfigManager().also { instance = it }
            }
        }
    }
}
