package bd

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import s3.AccountKeys
import uh.DensityUtils

/**
 * The login dialog: its title and message over a login and a logout button, tagged with their
 * AccountKeys keys, and cancel. A tagged button closes the dialog and goes to the click listener;
 * cancel cancels it.
 */
class LoginDialog(context: Context, title: String, message: String) : Dialog(context) {
    private var onButtonClick: ((View) -> Unit)? = null

    init {
        val root = KBLinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            DensityUtils.dp(16).let { setPadding(it, it, it, it) }
        }
        root.addView(KBTextView(context).apply { text = title; textSize = 20f })
        root.addView(KBTextView(context).apply { text = message })
        val keys = AccountKeys.instance
        // Cancel has no key, which is how the click tells it from the account buttons.
        for ((label, key) in listOf(R.string.login to keys.loginKey(), R.string.logout to keys.logoutKey(), R.string.cancel to null)) {
            root.addView(Button(context).apply {
                setText(label)
                // The key is the button's tag, so the listener tells login from logout by
                // view.tag.
                tag = key
                setOnClickListener { view ->
                    if (key == null) {
                        // Unlike dismiss, cancel also fires any cancel listener of the dialog.
                        cancel()
                    } else {
                        // Dismissed first; the listener still gets the clicked view with its tag.
                        dismiss()
                        onButtonClick?.invoke(view)
                    }
                }
            })
        }
        setContentView(root)
    }

    /**
     * Only one listener is kept, and a new one replaces the old. Without any, a tagged button just
     * closes the dialog.
     */
    fun setOnButtonClickListener(listener: (View) -> Unit) {
        onButtonClick = listener
    }
}
