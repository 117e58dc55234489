/*
 * The theme's primary colour is the selected-tab colour resource.
 */
package theme

import com.teltatra.novel.R

object ThemeColors {
    const val primary = R.color.tab_selected
}
