/*
 * Exposes the delete string's resource id as a compile-time constant.
 */
package ql

import com.teltatra.novel.R

object Strings {
    const val delete = R.string.delete
}
