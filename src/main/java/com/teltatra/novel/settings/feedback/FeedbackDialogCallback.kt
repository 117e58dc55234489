package com.teltatra.novel.settings.feedback

import dialogs.BottomDialogBuilder

/** The feedback dialog's positive button asks for a review. */
class FeedbackDialogCallback(private val ext: FeedBackExt) : BottomDialogBuilder.Callback {
    /**
     * Only the positive button is handled here.
     */
    override fun onPositiveClick() = ext.requestReview()
}
