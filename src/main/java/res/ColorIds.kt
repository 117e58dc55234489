/*
 * Exposes accent color resource ids as constants: the accent, its pressed state and the color used
 * on it.
 */
package res

import com.teltatra.novel.R

object ColorIds {
    const val onAccent = R.color.on_accent
    const val accent = R.color.accent
    const val accentPressed = R.color.accent_pressed
}
