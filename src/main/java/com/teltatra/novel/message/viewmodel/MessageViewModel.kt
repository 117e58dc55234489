/*
 * Keeps the message list of comments for the logged-in account and publishes it as LiveData,
 * together with a numeric load state. A network refresh goes through MessageSyncRequest and its
 * three callbacks. Local actions (reload, delete, mark read) run on the IO pool. Each one reads
 * the per-uid comment file into a MessageSyncResponse, changes it, saves it back and, except for
 * mark-all-read, pushes it through updateLiveData. The file helpers are @Synchronized on the
 * companion object, so only one runs at a time across all instances; each instance registers with
 * EventBus on creation and unregisters in onCleared.
 */
package com.teltatra.novel.message.viewmodel

import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import aa.RouteBuilder
import b9.ServiceManager
import bn.StoragePaths
import com.teltatra.account.IAccountService
import com.tencent.common.manifest.EventMessage
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.EventReceiver
import ej.MessageSyncResponse
import fc.MenuDialog
import fj.MessageSyncRequest
import gg.AppConfigResponse
import hc.CommentInfo
import hc.CommentStatus
import hj.ReadMarker
import hq.FileUtils
import lj.CommentComparator
import p10.EventBus
import ql.Strings
import tp.ByteStream
import uh.ObjectFiles
import uh.appString
import w8.ThreadPools
import t8.AppContext
import yd.DeleteTarget

class MessageViewModel : ViewModel() {

    /**
     * Each element wraps one CommentInfo with a stable key and a content key. The list is rebuilt
     * from scratch in updateLiveData.
     */
    val comments = MutableLiveData<List<AppConfigResponse<CommentInfo>>>()

    /**
     * This file posts 3 while a refresh is in flight and 5 when no user is logged in or the
     * response code is 1.
     */
    val loadState = MutableLiveData<Int>()

    /**
     * Uses postValue, so it can be called from the IO threads used by the companion helpers. Code
     * 1 logs the user out and posts 5 without touching comments. Any other code replaces the whole
     * list.
     */
    fun updateLiveData(response: MessageSyncResponse) {
        if (response.getCode() == 1) {
            ServiceManager.getService(IAccountService::class.java)?.logoutUser()
            // not logged in
            loadState.postValue(5)
        } else {
            comments.postValue(
                mutableListOf<AppConfigResponse<CommentInfo>>().apply {
                    // If getCommentList returns null, the chain stops, nothing is added, and an
                    // empty list is posted, which clears the shown comments.
                    response.getCommentList()?.sortedWith(CommentComparator())
                        ?.map {
                            // key joins author and id with +. contentKey joins content, title,
                            // extra, time and status. So marking a comment read changes its
                            // contentKey while its key stays the same.
                            AppConfigResponse<CommentInfo>(
                                AppConfigResponse.itemType(),
                                it,
                                key = "${it.author + it.id}",
                                contentKey = "${it.content + it.title + it.extra + it.time + it.getStatus()}"
                            )
                        }
                        ?.let { list ->
                            addAll(list)
                        }
                }
            )
        }
    }

    init {
        // Must be paired with the unregister in onCleared; otherwise the bus keeps delivering to a
        // cleared instance.
        EventBus.getDefault().register("event_message_comment_delete", this)
    }

    /**
     * 删除评论
     */
    @EventReceiver(createMethod = CreateMethod.NONE, eventName = "event_message_comment_delete")
    fun onDeleteMessageComment(eventMessage: EventMessage) {
        ((eventMessage.arg as? Pair<*, *>) ?: return).let { data ->
            val nickname = data.first as String
            // The event arg must be a Pair of a String and a DeleteTarget. A non-Pair arg returns
            // silently, but a Pair holding other types throws ClassCastException at these casts.
            val target = data.second as DeleteTarget
            // Nothing happens when the account service is missing or nobody is logged in. The file
            // edit runs off the main thread.
            ServiceManager.getService(IAccountService::class.java)?.let { service ->
                if (service.isLoggedIn()) {
                    ThreadPools.io().execute {
                        removeMatchingComment(service, this, nickname, target)
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // Unregisters the same event name and receiver that init registered.
        EventBus.getDefault().unregister("event_message_comment_delete", this)
    }

    /**
     * Republishes only from the local file and does no network call. If the file is missing or
     * unreadable, nothing is posted.
     */
    fun reload() {
        ServiceManager.getService(IAccountService::class.java)?.let { service ->
            if (service.isLoggedIn()) {
                ThreadPools.io().execute {
                    reloadFromFile(service, this)
                }
            }
        }
    }

    fun refresh() {
        val service = ServiceManager.getService(IAccountService::class.java)
        // Posts 3 before sending, so the UI shows loading until a callback reports the outcome.
        if (service != null && service.isLoggedIn()) {
            // loading
            loadState.postValue(3)
            // The request is keyed by the current uid. Each callback object receives this
            // ViewModel so it can post results back.
            MessageSyncRequest(
                service.accountInfo.uid
            ).send(
                OnRefreshSuccess(this), OnRefreshFailure(this),
                OnRefreshError(this)
            )
        } else {
            // not logged in
            loadState.postValue(5)
        }
    }

    fun openComment(comment: CommentInfo) {
        // The comment travels to the comment page as a Serializable extra under "commentMsgInfo".
        // It is then marked read in the stored file.
        RouteBuilder.instance.route(AppContext.commentPageUrl())
            .withExtras(Bundle().apply {
                putSerializable("commentMsgInfo", comment)
            })
            .dispatch()
        markCommentRead(comment)
    }

    /**
     * Updates the file and ReadMarker but publishes nothing. The shown list keeps the old statuses
     * until the next reload or refresh.
     */
    fun markAllAsRead() {
        ServiceManager.getService(IAccountService::class.java)?.let { service ->
            if (service.isLoggedIn()) {
                ThreadPools.io().execute {
                    markAllReadInFile(service)
                }
            }
        }
    }

    /**
     * Unlike markAllAsRead, this path republishes the list one second after saving.
     */
    private fun markCommentRead(comment: CommentInfo) {
        ServiceManager.getService(IAccountService::class.java)?.let { service ->
            if (service.isLoggedIn()) {
                ThreadPools.io().execute {
                    markReadInFile(service, comment, this)
                }
            }
        }
    }

    /**
     * The menu has a single delete item, keyed by the shared actionId.
     */
    fun showCommentMenu(view: View, comment: CommentInfo) {
        MenuDialog(view.context).apply {
            addItem(
                actionId,
                appString(Strings.delete),
                null
            ) {
                // it is the clicked view. The handler dismisses the dialog and then deletes the
                // comment.
                onDeleteMenuClick(this@apply, this@MessageViewModel, comment, it)
            }
            // x is the view's horizontal centre. y lies half a view-height below its bottom. For
            // example, left 0, right 200, top 100 and bottom 160 give the point (100, 190).
            setAnchor(
                Point(
                    view.left + (view.right - view.left) / 2,
                    view.bottom + (view.bottom - view.top) / 2
                )
            )
            show()
        }
    }

    private fun deleteComment(comment: CommentInfo) {
        ServiceManager.getService(IAccountService::class.java)?.let { service ->
            if (service.isLoggedIn()) {
                ThreadPools.io().execute {
                    removeCommentFromFile(service, this, comment)
                }
            }
        }
    }

    companion object {

        /**
         * Generated once when the companion is initialised and reused by every menu.
         */
        private val actionId = View.generateViewId()

        private fun publishState(
            viewModel: MessageViewModel,
            response: MessageSyncResponse,
        ) {
            viewModel.updateLiveData(response)
        }

        /**
         * Locks on the companion object, as the other file helpers do, so reads and writes of the
         * comment file never overlap.
         */
        @Synchronized
        private fun reloadFromFile(
            service: IAccountService,
            viewModel: MessageViewModel,
        ) {
            // The file path depends on the uid, so each account has its own stored list.
            StoragePaths.commentFile(service.accountInfo.uid).let { file ->
                kotlin.runCatching {
                    if (file.exists()) {
                        // Reads the whole file into memory and decodes it as UTF-8.
                        val stream = ByteStream(FileUtils.readBytes(file))
                        stream.setServerEncoding("UTF-8")
                        // Reflection needs a public no-arg constructor; a failure here is caught
                        // by runCatching like any other decode error.
                        val struct = MessageSyncResponse::class.java.newInstance()
                        struct.readFrom(stream)
                        struct
                    } else {
                        null
                    }
                }.onFailure {
                    // On failure the stack trace is printed and getOrNull yields null, so nothing
                    // is saved or published. A missing file ends the same way.
                    it.printStackTrace()
                }.getOrNull()?.let { response ->
                    response.setCursor(null)
                    // The cursor is cleared before saving, so the stored copy no longer carries
                    // it.
                    ObjectFiles.save(response, file)
                    publishState(viewModel, response)
                }
            }
        }

        @Synchronized
        private fun removeCommentFromFile(
            service: IAccountService,
            viewModel: MessageViewModel,
            comment: CommentInfo,
        ) {
            // Only the first comment whose id equals the given one is removed. If none matches,
            // the list is left as it was.
            StoragePaths.commentFile(service.accountInfo.uid).let { file ->
                kotlin.runCatching {
                    if (file.exists()) {
                        val stream = ByteStream(FileUtils.readBytes(file))
                        stream.setServerEncoding("UTF-8")
                        val struct = MessageSyncResponse::class.java.newInstance()
                        struct.readFrom(stream)
                        struct
                    } else {
                        null
                    }
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull()?.let { response ->
                    response.getCommentList()?.let { list ->
                        (list.find { TextUtils.equals(comment.id, it.id) })?.let { info ->
                            list.remove(info)
                        }
                    }
                    // The file is saved and published even when no comment matched.
                    ObjectFiles.save(response, file)
                    publishState(viewModel, response)
                }
            }
        }

        @Synchronized
        private fun removeMatchingComment(
            service: IAccountService,
            viewModel: MessageViewModel,
            nickname: String,
            target: DeleteTarget,
        ) {
            // Searches in three tiers and acts on at most one comment. First it looks for a quote
            // match, then a reply match, then a source match. Each match needs both the nickname
            // and the target id to be equal.
            StoragePaths.commentFile(service.accountInfo.uid).let { file ->
                kotlin.runCatching {
                    if (file.exists()) {
                        val stream = ByteStream(FileUtils.readBytes(file))
                        stream.setServerEncoding("UTF-8")
                        val struct = MessageSyncResponse::class.java.newInstance()
                        struct.readFrom(stream)
                        struct
                    } else {
                        null
                    }
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull()?.let { response ->
                    response.getCommentList()?.let { list ->
                        list.find {
                            // A match in this tier removes the comment. Because list.remove
                            // returns a non-null Boolean, the ?: fallback runs only when find
                            // returned null.
                            TextUtils.equals(it.extra?.quote()?.nickname, nickname) &&
                                TextUtils.equals(it.extra?.quote()?.id, target.id)
                        }?.let { comment ->
                            list.remove(comment)
                        } ?: kotlin.run {
                            // Reached only when no quote matched; a reply match also removes the
                            // whole comment.
                            list.find {
                                TextUtils.equals(it.extra?.reply()?.nickname, nickname) &&
                                    TextUtils.equals(it.extra?.reply()?.id, target.id)
                            }?.let { comment ->
                                list.remove(comment)
                            } ?: kotlin.run {
                                // A source match does not remove the comment; it only clears its
                                // source field and keeps the rest.
                                list.find {
                                    TextUtils.equals(it.extra?.source()?.nickname, nickname) &&
                                        TextUtils.equals(it.extra?.source()?.id, target.id)
                                }?.let { comment ->
                                    comment.extra?.setSource(null)
                                }
                            }
                        }
                    }
                    // Saved and published whether or not any tier matched.
                    ObjectFiles.save(response, file)
                    publishState(viewModel, response)
                }
            }
        }

        @Synchronized
        private fun markAllReadInFile(service: IAccountService) {
            // Does not take a ViewModel, so the change is written to disk only.
            StoragePaths.commentFile(service.accountInfo.uid).let { file ->
                kotlin.runCatching {
                    if (file.exists()) {
                        val stream = ByteStream(FileUtils.readBytes(file))
                        stream.setServerEncoding("UTF-8")
                        val struct = MessageSyncResponse::class.java.newInstance()
                        struct.readFrom(stream)
                        struct
                    } else {
                        null
                    }
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull()?.let { response ->
                    response.getCommentList()?.forEach {
                        // Every stored comment is set to READED, and its id is recorded in
                        // ReadMarker.
                        it.setStatus(CommentStatus.READED.value)
                        ReadMarker.markRead(it.id)
                    }
                    // Nothing is published here; see markAllAsRead.
                    ObjectFiles.save(response, file)
                }
            }
        }

        @Synchronized
        private fun markReadInFile(
            service: IAccountService,
            comment: CommentInfo,
            viewModel: MessageViewModel,
        ) {
            StoragePaths.commentFile(service.accountInfo.uid).let { file ->
                kotlin.runCatching {
                    if (file.exists()) {
                        val stream = ByteStream(FileUtils.readBytes(file))
                        stream.setServerEncoding("UTF-8")
                        val struct = MessageSyncResponse::class.java.newInstance()
                        struct.readFrom(stream)
                        struct
                    } else {
                        null
                    }
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull()?.let { response ->
                    response.getCommentList()
                        ?.find {
                            // Matches by id only. An id absent from the file leaves it unchanged,
                            // but the file is still saved and a delayed update still posted.
                            TextUtils.equals(comment.id, it.id)
                        }?.let {
                            it.setStatus(CommentStatus.READED.value)
                            ReadMarker.markRead(it.id)
                        }
                    // The file is saved before the delayed publish, so a reload within that second
                    // already sees the read status.
                    ObjectFiles.save(response, file)
                    // Posts the captured response after 1000 ms on the main thread, so file
                    // changes made in that second are not reflected by this update.
                    ThreadPools.main().postDelayed({
                        postUpdate(viewModel, response)
                    }, 1000)
                }
            }
        }

        private fun postUpdate(
            viewModel: MessageViewModel,
            response: MessageSyncResponse,
        ) {
            // Only forwards to publishState; it exists as the target of the delayed main-thread
            // post.
            publishState(viewModel, response)
        }

        private fun onDeleteMenuClick(
            dialog: MenuDialog,
            viewModel: MessageViewModel,
            comment: CommentInfo,
            view: View,
        ) {
            // Dismisses before deleting, so the menu closes even when the delete does nothing
            // because nobody is logged in.
            dialog.dismiss()
            viewModel.deleteComment(comment)
        }
    }
}
