package dialog

/** A dialog's icon: its drawable, its tint (-1: none), its width, height and bottom margin in pixels. */
class DialogIconParams(val icon: Int, val tint: Int, val width: Int, val height: Int, val margin: Int)
