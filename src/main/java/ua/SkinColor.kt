package ua

import com.teltatra.novel.R

/** The reader's colours of the current skin. */
object SkinColor {
    /**
     * All three are the same colour, so they change together.
     */
    const val textColor = R.color.reader_text
    const val iconColor = R.color.reader_text
    const val labelColor = R.color.reader_text
}
