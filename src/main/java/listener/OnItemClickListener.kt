package listener

import android.view.View

fun interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
