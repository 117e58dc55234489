package notifyres

import com.teltatra.novel.R

object LayoutIds {
    const val openNotification = R.layout.open_notification
}
