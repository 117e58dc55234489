/*
 * Exposes the recommend page height dimension's resource id as a constant.
 */
package res

import com.teltatra.novel.R

object Dimens {
    const val recommendPageHeight = R.dimen.recommend_page_height
}
