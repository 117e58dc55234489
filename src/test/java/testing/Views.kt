package testing

import android.view.View
import android.view.ViewGroup

/** The views of the type in this view's tree, in layout order; a match's children are not searched. */
fun <T : View> View.viewsOf(type: Class<T>): List<T> = when {
    type.isInstance(this) -> listOf(type.cast(this)!!)
    // Children are searched in index order, so results follow layout order.
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).viewsOf(type) }
    else -> emptyList()
}

inline fun <reified T : View> View.viewsOf(): List<T> = viewsOf(T::class.java)
