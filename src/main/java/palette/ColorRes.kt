/*
 * Keeps the two tab color resource ids as compile-time constants.
 */
package palette

import com.teltatra.novel.R

object ColorRes {
    const val normalColor = R.color.tab_normal
    const val inactiveColor = R.color.tab_inactive
}
