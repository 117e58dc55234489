package com.teltatra.novel.message.viewmodel

import ej.MessageSyncResponse

/** A refresh's reply: the model shows it. */
class OnRefreshSuccess(private val viewModel: MessageViewModel) : (MessageSyncResponse) -> Unit {
    override fun invoke(response: MessageSyncResponse) = viewModel.updateLiveData(response)
}

/** The server refused the refresh: the model shows the cached comments. */
class OnRefreshFailure(private val viewModel: MessageViewModel) : (Int) -> Unit {
    /**
     * The failure code is not used, so any refusal falls back to the cached list.
     */
    override fun invoke(code: Int) = viewModel.reload()
}

/** The refresh did not reach the server: the model shows the cached comments. */
class OnRefreshError(private val viewModel: MessageViewModel) : (Throwable) -> Unit {
    /**
     * The error is neither logged nor shown.
     */
    override fun invoke(error: Throwable) = viewModel.reload()
}
