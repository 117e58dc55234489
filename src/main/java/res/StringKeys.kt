/*
 * Exposes the me tab's string resource id as a compile-time constant.
 */
package res

import com.teltatra.novel.R

object StringKeys {
    const val meTab = R.string.tab_me
}
