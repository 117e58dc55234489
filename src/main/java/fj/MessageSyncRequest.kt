package fj

import bn.StoragePaths
import com.teltatra.message.IMessageService
import com.teltatra.tup.internal.TUPException
import com.tencent.common.manifest.EventMessage
import ej.MessageSyncResponse
import gg.SyncBatch
import hc.CommentStatus
import hj.ReadMarker
import lp.RequestCallback
import lp.ServerRequest
import network.ServerClient
import p10.EventBus
import tp.ServerResponse
import uh.ObjectFiles

/**
 * Fetches a user's comment messages from the server. The reply keeps the comments read on this
 * device read, is cached to the user's comment file and goes to onSuccess; with notifyUnread, its
 * unread count is emitted when there are unread comments. A failure answered by the server goes to
 * onFailure with its code, any other to onError.
 */
class MessageSyncRequest(private val uid: String) {
    @JvmOverloads
    fun send(
        onSuccess: (MessageSyncResponse) -> Unit,
        onFailure: (Int) -> Unit,
        onError: (Throwable) -> Unit,
        notifyUnread: Boolean = false,
    ) {
        val request = ServerRequest(SERVANT, FUNCTION)
        request.setRequestParams(SyncBatch(uid))
        request.setResponse(MessageSyncResponse())
        request.setCallback(object : RequestCallback {
            override fun onResponse(request: ServerRequest, response: ServerResponse) {
                val reply = response as MessageSyncResponse
                val comments = reply.getCommentList().orEmpty()
                // Local read marks are applied before saving, so the cached file and onSuccess
                // agree.
                comments.filter { ReadMarker.isRead(it.id) }.forEach { it.setStatus(CommentStatus.READED.value) }
                // Saved even when the reply holds no comments.
                ObjectFiles.save(reply, StoragePaths.commentFile(uid))
                val unread = comments.count { it.getStatus() != CommentStatus.READED.value }
                // Sent only when asked and something is unread. A count of zero sends nothing.
                if (notifyUnread && unread > 0) {
                    EventBus.getDefault().emit(EventMessage(IMessageService.unreadCountEvent(), unread), EventBus.MAIN)
                }
                onSuccess(reply)
            }

            override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) {
                if (cause is TUPException) onFailure(code) else onError(cause)
            }
        })
        ServerClient.instance().execute(request)
    }

    companion object {
        /**
         * These names must match the server's servant and function.
         */
        const val SERVANT = "MessageServer"
        const val FUNCTION = "syncMessages"
    }
}
