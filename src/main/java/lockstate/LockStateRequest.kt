package lockstate

import android.content.Context
import lp.RequestCallback
import lp.ServerRequest
import network.ServerClient
import subscribe.SubscribeInfo
import yk.AccountEvent

/** Asks the server whether the user subscribes to the book. */
class LockStateRequest(private val context: Context, private val book: AccountEvent) {
    fun load(callback: RequestCallback) {
        val request = ServerRequest("NovelServer", "getSubscribeInfo")
        request.setRequestParams(book)
        request.setResponse(SubscribeInfo())
        request.setCallback(callback)
        ServerClient.instance().execute(request)
    }
}
