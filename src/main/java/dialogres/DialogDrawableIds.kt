package dialogres

import com.teltatra.novel.R

/**
 * Drawable resource ids for dialogs. Holds the feedback image.
 */
object DialogDrawableIds {
    const val feedbackImage = R.drawable.feedback_image
}
