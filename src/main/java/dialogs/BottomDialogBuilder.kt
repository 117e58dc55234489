package dialogs

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.teltatra.kibo.drawable.RoundRectDrawable
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import uh.DensityUtils

/**
 * Builds a dialog at the bottom of the screen: a close button, an image, a title, lines of content
 * and a positive button whose click goes to the callback. Style and image position are kept for
 * the callers; this dialog has one layout.
 */
class BottomDialogBuilder private constructor(private val context: Context) {
    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface Callback {
        fun onPositiveClick()
    }

    private var style = 0
    private var imagePosition = 0
    private var title = ""
    private var contents = emptyList<String>()
    private var image = 0
    private var imageHeight = 0
    private var positiveText = ""
    private var positiveTextColor = 0
    /**
     * Normal and pressed backgrounds of the positive button. They go to RoundRectDrawable together
     * with style.
     */
    private var positiveColors = 0 to 0
    private var callback: Callback? = null
    private var cancelable = true
    private var canceledOnTouchOutside = true
    private var showCloseButton = false

    fun setStyle(style: Int) = apply { this.style = style }

    fun setImagePosition(position: Int) = apply { imagePosition = position }

    fun setTitle(title: String) = apply { this.title = title }

    fun setContents(contents: List<String>) = apply { this.contents = contents }

    fun setImage(image: Int) = apply { this.image = image }

    fun setImageHeight(height: Int) = apply { imageHeight = height }

    fun setPositiveText(text: String) = apply { positiveText = text }

    fun setPositiveTextColor(color: Int) = apply { positiveTextColor = color }

    fun setPositiveBackgroundColors(normal: Int, pressed: Int) = apply { positiveColors = normal to pressed }

    fun setCallback(callback: Callback) = apply { this.callback = callback }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

    fun setShowCloseButton(show: Boolean) = apply { showCloseButton = show }

    /**
     * Unlike DialogBuilder, the title and positive button are always added, even with empty text.
     * Only the close button and the image are optional.
     */
    fun build(): Dialog {
        val dialog = Dialog(context)
        val root = KBLinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            DensityUtils.dp(12).let { setPadding(it, it, it, it) }
        }
        if (showCloseButton) {
            root.addView(Button(context).apply {
                setText(R.string.close)
                // Cancel, not dismiss: closing counts as a cancel and the callback never runs.
                setOnClickListener { dialog.cancel() }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        }
        // Image 0 means none. The height is in pixels, used as given, and the image fills the
        // width.
        if (image != 0) root.addView(ImageView(context).apply { setImageResource(image) }, LinearLayout.LayoutParams(MATCH_PARENT, imageHeight))
        root.addView(KBTextView(context).apply { text = title; textSize = 20f })
        // One text view per line, in list order. An empty list adds none.
        contents.forEach { line -> root.addView(KBTextView(context).apply { text = line }) }
        root.addView(Button(context).apply {
            text = positiveText
            setTextColor(DensityUtils.getColor(positiveTextColor))
            background = RoundRectDrawable(DensityUtils.dp(8), style, positiveColors.first, positiveColors.second)
            setOnClickListener {
                // Dismissed first, so the dialog is gone even if the callback throws.
                dialog.dismiss()
                callback?.onPositiveClick()
            }
        })
        dialog.setContentView(root)
        // As in the platform Dialog, a later setCanceledOnTouchOutside(true) turns cancelable back
        // on.
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // Puts the dialog at the bottom edge of the screen. Skipped when there is no window.
        dialog.window?.setGravity(Gravity.BOTTOM)
        return dialog
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = BottomDialogBuilder(context)
    }
}
