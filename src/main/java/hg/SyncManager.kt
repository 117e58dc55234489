/*
 * Collects sync requests in a queue and sends them as one SyncBatch to the server for the
 * logged-in user. addRequest, pending and the batch swap in send all lock on this manager, so a
 * request added during a send goes into the next batch. Before sending, each whole-book change
 * takes the chapter index of the stored book. For each event in the reply, every listener is told;
 * on failure, the batch goes back to the head of the queue.
 */
package hg

import b9.ServiceManager
import com.teltatra.account.IAccountService
import gg.SyncBatch
import gg.SyncRequest
import lp.RequestCallback
import lp.ServerRequest
import network.ServerClient
import sf.SyncConfig
import tp.ServerResponse
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The repository's sync manager: queues the reading changes and sends them to the server for the
 * logged-in user; the server's book events go to the sync listeners. Changes that fail to send are
 * queued again.
 */
class SyncManager(private val repository: NovelRepository) {
    private val queue = ArrayList<SyncRequest>()
    private val listeners = CopyOnWriteArrayList<NovelSyncListener>()

    fun addListener(listener: NovelSyncListener) {
        listeners.addIfAbsent(listener)
    }

    @Synchronized
    fun addRequest(request: SyncRequest) {
        queue.add(request)
    }

    @Synchronized
    fun pending(): List<SyncRequest> = ArrayList(queue)

    fun send() {
        val uid = ServiceManager.getService(IAccountService::class.java)?.accountInfo?.uid
        // With no logged-in uid nothing is taken from the queue, so queued requests wait for a
        // later send.
        if (uid.isNullOrEmpty()) {
            return
        }
        val batch = synchronized(this) { ArrayList(queue).also { queue.clear() } }
        if (batch.isEmpty()) {
            return
        }
        batch.filter { it.type == SyncConfig.WHOLE_CHANGED }.forEach { request ->
            repository.getBook(request.bookId)?.let { request.chapterIndex = it.chapterIndex }
        }
        val request = ServerRequest(SERVANT, FUNCTION)
        request.setRequestParams(SyncBatch(uid, batch))
        request.setResponse(SyncBatch())
        request.setCallback(object : RequestCallback {
            override fun onResponse(request: ServerRequest, response: ServerResponse) {
                for (event in (response as SyncBatch).requests) {
                    listeners.forEach { it.onBookEvent(event.bookId, event.timestamp, event.type) }
                }
            }

            override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) {
                // The failed batch goes in front of anything queued in the meantime, so older
                // changes are sent first next time.
                synchronized(this@SyncManager) { queue.addAll(0, batch) }
            }
        })
        ServerClient.instance().execute(request)
    }

    companion object {
        const val SERVANT = "NovelServer"
        const val FUNCTION = "syncBooks"
    }
}
