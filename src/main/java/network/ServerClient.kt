package network

import com.teltatra.nile.NoNetworkConnectedException
import com.teltatra.tup.internal.TUPException
import com.teltatra.tup.tars.TarsException
import lp.ServerRequest
import tp.ByteStream
import w8.ThreadPools
import java.net.HttpURLConnection
import java.net.URL

/**
 * The one client of the novel server: it posts a request's encoded parameters to
 * <server url>/<servant>/<function> and reads the reply into the request's response struct.
 * The server URL comes from the setting "server_url" in the preferences "tup_config", which the
 * tup_config_task applies at boot.
 */
class ServerClient private constructor() {
    fun execute(request: ServerRequest) {
        ThreadPools.getExecutor().execute { send(request) }
    }

    private fun send(request: ServerRequest) {
        val callback = request.getCallback()
        val response = try {
            if (!NetworkUtils.isNetworkAvailable(true)) throw NoNetworkConnectedException("no network")
            call(request)
        } catch (e: TUPException) {
            callback?.onRequestFailed(request, e.errorCode, e)
            return
        } catch (e: Exception) {
            callback?.onRequestFailed(request, ERROR_CODE, e)
            return
        }
        callback?.onResponse(request, response)
    }

    private fun call(request: ServerRequest): tp.ServerResponse {
        val response = request.getResponse() ?: throw TarsException("request has no response struct")
        val params = ByteStream().apply { setServerEncoding(ENCODING) }
        request.getRequestParams()?.writeTo(params)
        val connection = URL("$serverUrl/${request.servant}/${request.function}").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            connection.outputStream.use { it.write(params.toByteArray()) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw TUPException(connection.responseCode, connection.responseMessage)
            }
            response.readFrom(ByteStream(connection.inputStream.use { it.readBytes() }).apply { setServerEncoding(ENCODING) })
            return response
        } finally {
            connection.disconnect()
        }
    }

    @Volatile
    var serverUrl: String = DEFAULT_SERVER_URL

    companion object {
        const val SETTINGS = "tup_config"
        const val KEY_SERVER_URL = "server_url"
        const val DEFAULT_SERVER_URL = "http://127.0.0.1:8642"
        const val ENCODING = "UTF-8"
        const val ERROR_CODE = -1
        private const val TIMEOUT = 10_000

        private val client = ServerClient()

        @JvmStatic
        fun instance(): ServerClient = client
    }
}
