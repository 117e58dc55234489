/*
 * Shows MessageViewModel's comments as text rows under a title and a mark-all-read button. The
 * page owns the view model through its own ViewModelStore, which destroy clears. It observes two
 * streams: the load state, which empties the list and shows the not-logged-in or loading text, and
 * the comment list, which rebuilds every row. refresh runs only after both observers are set, so
 * they receive its first results.
 */
package inbox

import aa.RouteRequest
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.teltatra.framework.page.Page
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import com.teltatra.novel.message.viewmodel.MessageViewModel
import da.PageHolder
import hc.CommentStatus
import uh.DensityUtils

/**
 * The message page: the comments of MessageViewModel in a list, or the loading or not-logged-in
 * state it posts. A click opens a comment, a long press shows its menu; mark-all-read marks them all.
 */
class MessagePage(context: Context, holder: PageHolder, request: RouteRequest) : Page(holder, request.pageUrl) {
    private val store = ViewModelStore()
    /**
     * NewInstanceFactory needs MessageViewModel to have a no-argument constructor.
     */
    private val viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[MessageViewModel::class.java]
    private val state = KBTextView(context)
    private val list = KBLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val root = KBLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        root.addView(KBTextView(context).apply { setText(R.string.message_title); textSize = 22f })
        root.addView(Button(context).apply {
            setText(R.string.message_mark_all_read)
            setOnClickListener { viewModel.markAllAsRead() }
        })
        root.addView(state)
        // Height 0 with weight 1 gives the scroll area the space left under the title, the button
        // and the state text.
        root.addView(ScrollView(context).apply { addView(list) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        viewModel.loadState.observe(this) { value ->
            list.removeAllViews()
            // Any state other than STATE_NOT_LOGGED_IN shows the loading text.
            state.setText(if (value == STATE_NOT_LOGGED_IN) R.string.account_not_logged_in else R.string.message_loading)
        }
        viewModel.comments.observe(this) { items ->
            state.text = if (items.isEmpty()) DensityUtils.getString(R.string.message_empty) else ""
            list.removeAllViews()
            for (item in items) {
                val comment = item.data
                list.addView(KBTextView(context).apply {
                    text = DensityUtils.getString(R.string.message_item, comment.author, comment.title, comment.content)
                    // Read comments use the normal tab color; any other status uses the unread
                    // color.
                    setTextColor(context.getColor(if (comment.getStatus() == CommentStatus.READED.value) R.color.tab_normal else R.color.text_unread))
                    DensityUtils.dp(8).let { setPadding(0, it, 0, it) }
                    setOnClickListener { viewModel.openComment(comment) }
                    // Returning true consumes the long press, so no click follows it.
                    setOnLongClickListener { view -> viewModel.showCommentMenu(view, comment).let { true } }
                })
            }
        }
        viewModel.refresh()
    }

    override fun getView(): View = root

    override fun destroy() {
        super.destroy()
        store.clear()
    }

    companion object {
        /** What MessageViewModel posts as its load state while not logged in; 3 is loading. */
        const val STATE_NOT_LOGGED_IN = 5
    }
}
