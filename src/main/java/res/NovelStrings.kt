/*
 * Exposes the no-network and chapter-locked string resource ids as constants.
 */
package res

import com.teltatra.novel.R

object NovelStrings {
    const val noNetwork = R.string.no_network
    const val chapterLocked = R.string.chapter_locked
}
