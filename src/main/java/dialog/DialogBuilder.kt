package dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.teltatra.kibo.drawable.RoundRectDrawable
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import uh.DensityUtils

/**
 * Builds a confirm dialog: a title, an icon, the content or a custom view, a positive button that
 * confirms and a negative one that cancels (each shown when it has a text). Style, type, icon type
 * and button styles are kept for the callers; this dialog has one layout.
 */
class DialogBuilder private constructor(private val context: Context) {
    private var style = 0
    private var iconType = 0
    private var content: CharSequence = ""
    private var positiveText = ""
    private var negativeText = ""
    private var iconParams: DialogIconParams? = null
    private var positiveColor = 0
    /**
     * Normal and pressed colours. A normal colour of 0 keeps the button's default background.
     */
    private var negativeColors = 0 to 0
    private var onConfirm: (() -> Unit)? = null
    private var cancelable = true
    private var title = ""
    private var customView: View? = null
    private var type = 0
    private var buttonStyles = listOf<Int>()
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var canceledOnTouchOutside = true

    fun setStyle(style: Int) = apply { this.style = style }

    fun setIconType(type: Int) = apply { iconType = type }

    fun setContent(content: CharSequence) = apply { this.content = content }

    fun setPositiveText(text: String) = apply { positiveText = text }

    fun setNegativeText(text: String) = apply { negativeText = text }

    fun setIconParams(params: DialogIconParams) = apply { iconParams = params }

    fun setPositiveButtonColor(color: Int) = apply { positiveColor = color }

    fun setNegativeButtonColors(normal: Int, pressed: Int) = apply { negativeColors = normal to pressed }

    fun setOnConfirmListener(listener: () -> Unit) = apply { onConfirm = listener }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setTitle(title: String) = apply { this.title = title }

    fun setCustomView(view: View) = apply { customView = view }

    fun setType(type: Int) = apply { this.type = type }

    fun setPositiveButtonStyle(style: Int) = apply { buttonStyles = listOf(style) }

    fun setButtonStyles(start: Int, end: Int) = apply { buttonStyles = listOf(start, end) }

    fun setDismissListener(listener: DialogInterface.OnDismissListener) = apply { dismissListener = listener }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

    /**
     * Children go in a fixed order: title, custom view, icon, content, positive button, negative
     * button. An empty text leaves its view out.
     */
    fun build(): Dialog {
        val dialog = Dialog(context)
        val root = KBLinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 16dp of padding on every side.
            DensityUtils.dp(16).let { setPadding(it, it, it, it) }
        }
        if (title.isNotEmpty()) root.addView(KBTextView(context).apply { text = title; textSize = 20f })
        customView?.let { root.addView(it) }
        // Width, height and margin are pixels, used as given.
        iconParams?.let { icon ->
            root.addView(ImageView(context).apply { setImageResource(icon.icon) },
                LinearLayout.LayoutParams(icon.width, icon.height).apply { bottomMargin = icon.margin })
        }
        if (content.isNotEmpty()) root.addView(KBTextView(context).apply { text = content })
        if (positiveText.isNotEmpty()) root.addView(Button(context).apply {
            text = positiveText
            // A colour of 0 keeps the platform button background. Any other value goes through
            // DensityUtils.getColor.
            if (positiveColor != 0) setBackgroundColor(DensityUtils.getColor(positiveColor))
            setOnClickListener {
                // Dismissed before the listener runs, so the dialog is closed even if the listener
                // throws.
                dialog.dismiss()
                onConfirm?.invoke()
            }
        })
        if (negativeText.isNotEmpty()) root.addView(Button(context).apply {
            text = negativeText
            // The shared style goes to the rounded background along with both colours.
            if (negativeColors.first != 0) background = RoundRectDrawable(DensityUtils.dp(4), style, negativeColors.first, negativeColors.second)
            // Cancel, not dismiss, so the click counts as a cancel. Cancelling still ends in a
            // dismiss, which reaches the dismiss listener.
            setOnClickListener { dialog.cancel() }
        })
        dialog.setContentView(root)
        // Order matters. In the platform Dialog, setCanceledOnTouchOutside(true) also turns
        // cancelable back on. A dialog that must not cancel needs both set to false.
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // A null listener clears any dismiss listener set earlier.
        dialog.setOnDismissListener(dismissListener)
        return dialog
    }

    companion object {
        /**
         * The only way to build one, since the constructor is private.
         */
        @JvmStatic
        fun create(context: Context) = DialogBuilder(context)
    }
}
