package fc

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import uh.DensityUtils

/** A small menu of text items, shown at an anchor point; an item's click goes to its action. */
class MenuDialog(context: Context) : Dialog(context) {
    private val items = KBLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        setContentView(items)
    }

    fun addItem(id: Int, text: String, icon: Drawable?, onClick: (View) -> Unit) {
        items.addView(KBTextView(context).apply {
            // The id tells items apart in a shared click handler.
            this.id = id
            this.text = text
            setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
            // 16dp at the sides, 8dp at top and bottom.
            DensityUtils.dp(16).let { setPadding(it, it / 2, it, it / 2) }
            setOnClickListener(onClick)
        })
    }

    fun setAnchor(anchor: Point) {
        // The attributes must be set back on the window to take effect. With no window, nothing
        // changes.
        window?.attributes = window?.attributes?.apply {
            // TOP or START makes x and y offsets from the top-start corner.
            gravity = Gravity.TOP or Gravity.START
            x = anchor.x
            y = anchor.y
        }
    }
}
