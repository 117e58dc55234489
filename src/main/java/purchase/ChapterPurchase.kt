/*
 * Shows a dialog on the page's context containing the book title and current balance, plus buy and
 * cancel buttons. Buying starts a billing purchase. Only a paid result runs the callback; an
 * unpaid one shows a toast instead.
 */
package purchase

import android.app.Dialog
import android.widget.Button
import android.widget.LinearLayout
import billing.BillingClient
import com.teltatra.framework.page.Page
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import uh.DensityUtils
import wallet.ReadConfig
import yk.AccountEvent

/** The purchase dialog of a book's locked chapters: the balance, buy and cancel; a paid purchase runs the callback. */
class ChapterPurchase(private val page: Page, private val book: AccountEvent, private val callback: Runnable) {
    /**
     * The type becomes part of the product id: book 42 with type 1 buys chapters_42_1.
     */
    fun show(type: Int = 0) {
        val context = page.view.context
        val dialog = Dialog(context)
        val root = KBLinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            DensityUtils.dp(16).let { setPadding(it, it, it, it) }
        }
        root.addView(KBTextView(context).apply { text = DensityUtils.getString(R.string.purchase_message, book.title, ReadConfig.getBalance()) })
        root.addView(Button(context).apply {
            setText(R.string.purchase_buy)
            setOnClickListener {
                // The dialog is closed before billing starts, so only the purchase lambda handles
                // the outcome.
                dialog.dismiss()
                BillingClient.purchase("chapters_${book.bookId}_$type") { paid ->
                    if (paid) callback.run() else DensityUtils.showToast(DensityUtils.getString(R.string.purchase_unpaid))
                }
            }
        })
        root.addView(Button(context).apply {
            setText(R.string.cancel)
            // Cancel only closes the dialog and never runs the callback.
            setOnClickListener { dialog.cancel() }
        })
        dialog.setContentView(root)
        dialog.show()
    }
}
