/*
 * Shows configuration items as padded text rows in a linear layout and sends a tap on a row to one
 * click listener with that row's position.
 */
package adapter

import android.widget.LinearLayout
import com.teltatra.kibo.widget.KBTextView
import downloadmodel.DownloadItemData
import gg.AppConfigResponse
import listener.OnItemClickListener
import uh.DensityUtils

/** Shows a list of items, one row each in the container; a row's click goes to the listener with its position. */
class ItemAdapter(private val container: LinearLayout) {
    private var items: List<AppConfigResponse<*>> = emptyList()
    private var listener: OnItemClickListener? = null

    fun getItems(): List<AppConfigResponse<*>> = items

    fun setItems(items: List<AppConfigResponse<*>>) {
        this.items = items
        // Clearing first makes each call replace the rows instead of adding to them.
        container.removeAllViews()
        items.forEachIndexed { position, item ->
            container.addView(KBTextView(container.context).apply {
                // Download items show their state text formatted with their title; other items
                // show their key.
                text = (item.data as? DownloadItemData)?.let { DensityUtils.getString(it.stateText(), it.getTitle()) } ?: item.key
                DensityUtils.dp(12).let { setPadding(it, it, it, it) }
                // The listener is read at click time, so one set after setItems still gets the
                // clicks.
                setOnClickListener { view -> listener?.onItemClick(view, position) }
            })
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
