package notifyres

import com.teltatra.novel.R

object ViewIds {
    const val iconAnim = R.id.icon_anim
    const val titleText = R.id.title_text
    const val actionText = R.id.action_text
}
