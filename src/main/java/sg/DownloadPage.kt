/*
 * Builds a vertical download page for the book passed in the route extras: a title, the book's
 * card and an item list. The ViewModel's chapter groups are mapped to items and set on the adapter
 * on each update. A DownloadAction is given the page, adapter and card.
 */
package sg

import aa.RouteRequest
import adapter.ItemAdapter
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.teltatra.framework.page.PageContext
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import com.teltatra.novel.download.action.DownloadAction
import da.PageHolder
import downloadmodel.DownloadViewModel
import entry.PageEntry
import gg.AppConfigResponse
import oe.CardHolder
import param.ActionParams
import uh.DensityUtils
import yk.AccountEvent

/** The download page: the book's offline card and its chapter groups, which DownloadAction downloads. */
class DownloadPage(context: Context, holder: PageHolder, request: RouteRequest) : PageContext(holder, request.pageUrl) {
    private val root = KBLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        // A missing extra, or one that is not an AccountEvent, falls back to an empty
        // AccountEvent, so the page still builds.
        val book = request.extras?.getSerializable("book") as? AccountEvent ?: AccountEvent()
        val list = KBLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val adapter = ItemAdapter(list)
        val card = CardHolder(context, book)
        root.addView(KBTextView(context).apply { text = DensityUtils.getString(R.string.novel_download_title, book.title.orEmpty()); textSize = 22f })
        root.addView(card.view)
        root.addView(list)
        DownloadAction(this, ActionParams(), adapter, PageEntry(book, card))
        val viewModel = getViewModel(DownloadViewModel::class.java)
        // Each update replaces every item. An item holds the group, its title and a label that
        // joins the title and state with a slash.
        viewModel.groups.observe(this) { groups ->
            adapter.setItems(groups.map { AppConfigResponse(AppConfigResponse.itemType(), it, it.getTitle(), "${it.getTitle()}/${it.getState()}") })
        }
        // Loading starts last, after the views and the observer are set up.
        viewModel.load(book)
    }

    /**
     * Returns the root that init filled.
     */
    override fun getView(): View = root
}
