package ql

/** The styles of dialog buttons: the positive one, and the start and end ones of a pair. */
object DialogButtons {
    const val POSITIVE_STYLE = 1
    /**
     * Values 1 to 3 must stay distinct; they tell the styles apart.
     */
    const val BUTTON_STYLE_START = 2
    const val BUTTON_STYLE_END = 3
}
