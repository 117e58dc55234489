/*
 * Builds the home page: a title over a bar with one tab view for each registered
 * IHomeSubTabExtension entry that can create one. Each tab is mapped to its manifest entry.
 * selectTab runs on creation and on every changeUrl, picks the first tab whose entry matches the
 * URL (or else the first tab), and shows that tab's text as the title. A tab click routes to the
 * first filter of its entry. matches accepts home and novel URLs except reader and detail ones;
 * create turns a reader URL into a content page.
 */
package home

import aa.RouteBuilder
import aa.RouteRequest
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.teltatra.framework.page.Page
import com.teltatra.homepage.IHomeSubTabExtension
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import com.tencent.common.manifest.AppManifest
import da.PageHolder
import da.PageType
import manifest.ImplementationEntry
import oe.NovelContentPage
import page.NovelPages
import tabview.BaseTabView
import uh.DensityUtils
import v9.PageParams

/**
 * The home page: the selected tab's title over the tab bar built from the registered
 * IHomeSubTabExtensions. The tab whose filter matches the URL is selected; a tab's click opens its URL.
 */
class HomePage(pageParams: PageParams, private val pageHolder: PageHolder, request: RouteRequest) : Page(pageHolder, pageParams.url) {
    /**
     * Insertion order keeps the tabs in manifest order, so the fallback in selectTab is the
     * leftmost tab.
     */
    private val tabs = LinkedHashMap<BaseTabView, ImplementationEntry>()
    private val title = KBTextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 22f
    }
    private val root = KBLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        bindRequest(request)
        val click = View.OnClickListener { tab -> tabs[tab]?.filters?.firstOrNull()?.let { RouteBuilder.instance.route(it).dispatch() } }
        val bar = KBLinearLayout(context).apply { setBackgroundResource(R.color.tab_bar_background) }
        for (entry in AppManifest.getInstance().getEntries(IHomeSubTabExtension::class.java, null)) {
            // An entry whose extension cannot be created, or that gives no view, is skipped and
            // leaves no gap in the bar.
            val tab = AppManifest.getInstance().create(entry, IHomeSubTabExtension::class.java)?.createTabView(context, click) ?: continue
            tabs[tab] = entry
            // Width 0 with weight 1 shares the bar's width evenly, so four tabs each get a
            // quarter.
            bar.addView(tab, LinearLayout.LayoutParams(0, DensityUtils.dp(56), 1f))
        }
        root.addView(title, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        root.addView(bar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        selectTab(url)
    }

    /** The page to show for the request: the reader for the reader URL, this home page otherwise. */
    fun create(request: RouteRequest): Page? =
        if (isReader(request.pageUrl)) NovelContentPage(pageHolder, pageHolder, request) else this

    override fun getView(): View = root

    override fun getType(): PageType = PageType.HOME

    override fun matches(url: String?): Boolean =
        url != null && (url.startsWith("novelup://home") || url.startsWith("novelup://novel")) && !isReader(url) &&
            !url.startsWith(NovelPages.getDetailUrl())

    private fun isReader(url: String?) = url?.startsWith(NovelPages.getReaderUrl()) == true

    override fun changeUrl(url: String?) {
        super.changeUrl(url)
        selectTab(url)
    }

    private fun selectTab(url: String?) {
        // With no tabs, selected is null and the title is cleared.
        val selected = tabs.entries.firstOrNull { it.value.matches(url) }?.key ?: tabs.keys.firstOrNull()
        tabs.keys.forEach { it.isSelected = it === selected }
        title.text = selected?.text
    }
}
