package dialogres

import com.teltatra.novel.R

/** The feedback dialog's texts. */
object DialogColorIds {
    /**
     * Both entries are string resource ids.
     */
    const val feedbackTitle = R.string.feedback_title
    const val feedbackMessage = R.string.feedback_message
}
