package inbox

import aa.RouteRequest
import android.content.Context
import android.view.View
import com.teltatra.framework.page.Page
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import da.PageHolder
import hc.CommentInfo
import uh.DensityUtils

/** The comment page: the "commentMsgInfo" comment's author, book title and text as the message list words them; empty without one. */
class CommentPage(context: Context, holder: PageHolder, request: RouteRequest) : Page(holder, request.pageUrl) {
    private val root = KBTextView(context).apply {
        textSize = 18f
        // A missing extra, or one that is not a CommentInfo, shows the empty text.
        val comment = request.extras?.getSerializable("commentMsgInfo") as? CommentInfo
        // Worded with message_item, as MessagePage words each row of its list.
        text = if (comment == null) DensityUtils.getString(R.string.comment_empty)
        else DensityUtils.getString(R.string.message_item, comment.author, comment.title, comment.content)
    }

    override fun getView(): View = root
}
