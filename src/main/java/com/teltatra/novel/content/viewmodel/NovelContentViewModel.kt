/*
 * Backs a novel reading screen, keeping the open book, its chapter list, lock, price and
 * subscription state and many UI flags in LiveData that the screen observes. onOpenBook sets
 * currentBook and starts a chapter load through ChapterManager. onChapterListChanged then picks
 * the visible chapter, and processChapter works out its lock, count, price or subscription state
 * on an IO thread. Server replies come back through small private callback classes that post into
 * the LiveData fields. Listeners registered at construction are removed in onDestroy, which also
 * records the book as closed and stops polling.
 */
package com.teltatra.novel.content.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.teltatra.framework.page.Page
import com.teltatra.novel.ad.free.AdsFreeManager
import com.tencent.common.manifest.EventMessage
import com.tencent.common.manifest.annotation.CreateMethod
import com.tencent.common.manifest.annotation.EventReceiver
import gd.AdsListener
import lockstate.LockStateRequest
import chapterdb.ChapterUtils
import subscribe.SubscribeInfo
import network.NetworkUtils
import account.LoginManager
import network.ServerClient
import price.BookRequestFactory
import p10.EventBus
import wallet.ReadConfig
import wallet.ReadEvent
import history.ReadHistory
import priceconfig.PriceConfig
import chapter.ChapterManager
import listener.NovelListener
import progress.NovelData
import progress.ReadProgressManager
import uh.DensityUtils
import util.NovelUtils
import w8.ThreadPools
import yk.AccountEvent
import model.Chapter as BookChapter
import aa.DispatchUtils
import aa.RouteRequest
import purchase.ChapterPurchase
import layout.ChapterList
import layout.ChapterEntry
import mvvm.BaseViewModel
import polling.PollTask
import res.NovelStrings
import com.teltatra.novel.R
import lp.RequestCallback
import lp.ServerRequest
import price.BookPrice
import tp.ServerResponse

/**
 * Implements NovelListener and AdsListener so that progress, book-update and ads-free
 * notifications arrive through the overrides below.
 */
class NovelContentViewModel : BaseViewModel(), NovelListener, AdsListener {

    /**
     * Only ever forced to false here, except by setPageIndexFlag, which posts whatever flag it is
     * given.
     */
    val contentVisible = MutableLiveData<Boolean>()
    /**
     * Holds the pair (visible, animate) from setContentVisible, so observers get both values in
     * one update.
     */
    val visibilityState = MutableLiveData<Pair<Boolean, Boolean>>()
    val purchaseRequired = MutableLiveData<Boolean>()
    val showPrompt = MutableLiveData<Boolean>()
    val showSubscribeTip = MutableLiveData<Boolean>()
    val nextPageGuide = MutableLiveData<Boolean>()
    /**
     * Set at once for local or read-only books, otherwise posted later from a background lookup.
     * Until that post lands, the many methods that read value see null.
     */
    val currentBook = MutableLiveData<AccountEvent?>()
    val chapters = MutableLiveData<List<BookChapter>?>()
    val autoBuy = MutableLiveData<Boolean>()
    val chapterIndex = MutableLiveData<Int?>()
    val currentChapter = MutableLiveData<BookChapter?>()
    /**
     * Position of a chapter inside the loaded chapters list, posted by updateChapterIndex.
     */
    val chapterPosition = MutableLiveData<Int?>()
    val pageIndex = MutableLiveData<Int?>()
    val offsetIndex = MutableLiveData<Int?>()
    val selectedIndex = MutableLiveData<Int?>()
    val progress = MutableLiveData<Int>()
    val bookChanged = MutableLiveData<Boolean>()
    val gotoNextPage = MutableLiveData<Boolean>()
    val menuShown = MutableLiveData<Boolean>()
    val nightMode = MutableLiveData<Boolean>()
    val adsVisible = MutableLiveData<Boolean>()
    val payVisible = MutableLiveData<Boolean>()
    val loadingVisible = MutableLiveData<Boolean>()
    /**
     * first is whether the chapter status is "1", and second is the size of
     * ChapterUtils.queryChapters for the chapter's book.
     */
    val lockStatePair = MutableLiveData<Pair<Boolean, Int>>()
    /**
     * first is the numeric book id, which loadPriceInfo uses to skip a repeat request for the same
     * book.
     */
    val priceInfo = MutableLiveData<Pair<Long, SpannableString>>()
    val expanded = MutableLiveData<Boolean>()
    val lockRequired = MutableLiveData<Boolean>()
    /**
     * first is the subscribed flag, and second is the last SubscribeInfo received, whose bookId
     * stops refreshSubscribeState from asking again for the same book.
     */
    val subscribeInfo = MutableLiveData<Pair<Boolean, SubscribeInfo?>>()
    val freeLimitReached = MutableLiveData<Boolean>()

    init {
        // The event name must match the @EventReceiver on onGotoNextPage. All three registrations
        // are undone in onDestroy.
        EventBus.getDefault().register("event_read_goto_next_page", this)
        AdsFreeManager.getInstance().registerListener(this)
        ReadProgressManager.getInstance().addListener(this)
    }

    /**
     * Created once by startPolling and stopped in onDestroy.
     */
    private var pollTask: PollTask? = null
    var readOnly = false
        private set
    /**
     * Id of the last chapter handed to processChapter, so repeated list notifications for the same
     * chapter do no work.
     */
    private var lastChapterId: String = ""

    val chapterChangedFlag = MutableLiveData<Boolean>()
    val readOnlyState = MutableLiveData<Boolean>()

    /**
     * If the "book" extra is missing or not an AccountEvent, nothing is loaded, but readOnly and
     * ads visibility are still updated.
     */
    fun onOpenBook(routeRequest: RouteRequest) {
        val bookData = routeRequest.extras?.get("book") as? AccountEvent
        // Defaults to false when there are no extras.
        readOnly = routeRequest.extras?.getBoolean("read_only", false) ?: false
        readOnlyState.postValue(readOnly)

        if (bookData != null) {
            ReadHistory.onBookOpened(bookData)

            // Local or read-only books skip the database lookup. Other books are looked up on a
            // background thread, and the passed object is used if the query returns null.
            if(NovelUtils.isLocal(bookData) || readOnly) {
                currentBook.value = bookData
            } else {
                ThreadPools.background().execute {
                    currentBook.postValue(ChapterUtils.queryBook(bookData.bookId) ?: bookData)
                }
            }

            // Uses the id from the route data right away, without waiting for currentBook to be
            // posted.
            loadChaptersByBookId(bookData.bookId)
        }

        updateAdsVisible()
    }

    /**
     * 切换自动购买状态
     * 网络可用时隐藏内容区域并更新状态，否则提示网络不可用
     *
     * @param isAutoBuy true 表示开启自动购买，false 表示关闭
     */
    fun toggleAutoBuy(isAutoBuy: Boolean = true) {
        if (NetworkUtils.isNetworkAvailable(true)) {
            setContentVisible(false)
            autoBuy.postValue(isAutoBuy)
        } else {
            DensityUtils.showToast(DensityUtils.getString(NovelStrings.noNetwork))
        }
    }

    /**
     * 更新广告可见性
     * 仅在广告开关开启且网络可用时，根据免广告状态展示广告
     */
    fun updateAdsVisible() {
        // Example: ads enabled, network up and ads-free active gives false. With both ad switches
        // off it is false whatever the network state.
        adsVisible.postValue(
            if(LoginManager.isAdEnabled() || LoginManager.isBannerAdEnabled()) {
                (if (NetworkUtils.isNetworkAvailable(true)) !AdsFreeManager.getInstance().isAdsFreeActive() else false)
            } else {
                false
            }
        )
    }

    /**
     * 选中指定索引的价格方案
     * @param index 被选中的价格项索引
     */
    fun selectPriceIndex(index: Int) {
        selectedIndex.postValue(index)
        // Options are pairs whose first item is matched against index. With no match, only
        // selectedIndex changes and the stored option stays as it was.
        PriceConfig.getOptions().find { it.first == index }?.let {
            LoginManager.setPriceOption(it.second)
        }
    }

    /**
     * 设置内容区域可见性
     *
     * @param visible   是否展示内容区域
     * @param animate   是否带动画
     */
    fun setContentVisible(visible: Boolean, animate: Boolean = true) {
        // Hiding also clears contentVisible, while showing leaves it alone and only sends the
        // pair.
        if(!visible) {
            contentVisible.postValue(false)
        }
        visibilityState.postValue(Pair(visible, animate))
    }

    /**
     * 处理章节列表变更事件。
     * 从 [chapterList] 中确定当前章节，章节与上次不同时处理该章节。
     *
     * @param chapterList 可能为 null 的章节列表数据
     */
    fun onChapterListChanged(chapterList: ChapterList?) {
        var first: BookChapter? = null
        // Only a list that carries a currentId is looked up by its index in the loaded chapters.
        // getOrNull turns an index past the end into null, so the code falls back to the first
        // entry.
        if(chapterList != null && chapterList.currentId != null) {
            first = chapters.value?.getOrNull(chapterList.index)
        }
        if (first == null) {
            val item = chapterList?.items?.firstOrNull() as? ChapterEntry
            first = item?.chapter
        }
        // TextUtils.equals compares null-safely. Example: a second notification for the same
        // chapterId is skipped, and a new id is processed and then remembered.
        if (first != null && !TextUtils.equals(first.chapterId, lastChapterId)) {
            processChapter(first)
            lastChapterId = first.chapterId
        }
    }

    /**
     * 刷新提示标志位
     * 模式不为 3 且满足提示条件时显示提示；
     * 模式为 3、需要订阅提示且当前不需要付费时显示订阅提示
     */
    fun refreshTipFlags() {
        // Runs off the main thread. The prompt and the subscribe tip are mutually exclusive,
        // because the early return stops the second check once the prompt is shown.
        ThreadPools.background().execute {
            if (LoginManager.getReadMode() != 3 && LoginManager.shouldShowPrompt()) {
                showPrompt.postValue(true)
                return@execute
            }
            // The tip is held back while a purchase is still marked as required.
            if (LoginManager.getReadMode() == 3 && LoginManager.shouldShowSubscribeTip() && purchaseRequired.value != true) {
                showSubscribeTip.postValue(true)
            }
        }
    }

    /**
     * 设置当前页面索引
     *
     * @param index 页面索引
     */
    fun setPageIndex(index: Int) {
        pageIndex.postValue(index)
    }

    /**
     * 设置偏移索引
     *
     * @param index 偏移索引
     */
    fun setOffsetIndex(index: Int) {
        offsetIndex.postValue(index)
    }

    /**
     * 处理选中的章节数据。
     * 1. bookType 为 1 时更新锁定状态并刷新订阅信息；
     * 2. 否则更新锁定状态及章节数量，并加载章节价格信息；
     * 3. 上报阅读行为事件。
     *
     * @param chapterData 被选中的章节对象
     */
    private fun processChapter(chapterData: BookChapter) {
        // Reads currentBook.value on the IO thread, so a book that has not been posted yet follows
        // the non-type-1 branch.
        ThreadPools.io().execute {
            if(currentBook.value?.bookType == 1) {
                val subscribed = currentBook.value?.needSubscribe == true
                // Example: needSubscribe false and status "1" gives true, while needSubscribe true
                // always gives false.
                lockRequired.postValue(!subscribed && chapterData.status == "1")
                refreshSubscribeState()
            } else {
                val locked = chapterData.status == "1"
                // Queried on this IO thread because it reads the chapter store.
                val purchasedCount = ChapterUtils.queryChapters(chapterData.bookId).size
                lockStatePair.postValue(Pair(locked, purchasedCount))
                // Loads the price only for a locked chapter, since loadPriceInfo returns at once
                // when passed false.
                loadPriceInfo(locked)
            }

            // Reported for every processed chapter, with bookType as 0 when there is no book.
            report("nvl_0074", linkedMapOf(
                "read_chapter_index" to chapterData.chapterIndex.toString(),
                "lock_state" to chapterData.status.toString(),
                "book_type" to (currentBook.value?.bookType ?: 0).toString(),
            ))
        }
    }

    /**
     * Runs on the IO thread from processChapter. When the book needs a subscription, it posts true
     * and keeps the previous info without a request.
     */
    private fun refreshSubscribeState() {
        val book = currentBook.value ?: return

        if (book.needSubscribe) {
            subscribeInfo.postValue(Pair(true, subscribeInfo.value?.second))
        } else {
            // The cached reply for the same book is reused, so the request goes out at most once
            // per book until a different book's reply replaces it.
            if (subscribeInfo.value?.second?.bookId == book.bookId) {
                return
            }

            LockStateRequest(context(), book).load(SubscribeCallback(this))
        }
    }

    /**
     * 解锁当前章节
     * 当前章节已锁时仅提示；否则根据余额与书籍类型弹出购买界面或直接解锁
     *
     * @param page 当前页面引用
     */
    fun openChapter(
        page: Page,
        delayMs: Int = 0,
        write: Int = 2
    ) {
        val chapterEvent = currentChapter.value
        val bookEvent = currentBook.value
        // Copies the status "0" chapters into a new list. This is null while chapters are not
        // loaded, and then the method does nothing.
        val unlocked = chapters.value?.filter { it.status == "0" }?.let { ArrayList(it) }

        if (chapterEvent?.status == "1") {
            DensityUtils.showToast(DensityUtils.getString(NovelStrings.chapterLocked))
            return
        }

        if (chapterEvent != null && bookEvent != null && unlocked != null) {
            // A positive balance or bookType 1 unlocks at once. Otherwise the purchase page is
            // shown, and PurchaseCallback later makes the same unlock call with the same offset
            // and mode.
            if (ReadConfig.getBalance() > 0L || bookEvent.bookType == 1) {
                ChapterManager.unlockChapters(
                    bookEvent,
                    chapterEvent,
                    unlocked,
                    bookEvent.chapterIndex + delayMs,
                    write
                )

                // Emitted only on the direct path, not after an unlock through the purchase page.
                EventBus.getDefault().emit(ReadEvent())
            } else {
                // The page type follows write: 2 maps to 0, and any other value maps to 4.
                ChapterPurchase(
                    page,
                    bookEvent,
                    PurchaseCallback(bookEvent, chapterEvent, unlocked, delayMs, write)
                ).show(type = if (write == 2) 0 else 4)
            }
        }
    }

    /**
     * 发出付费需求状态，并在需要时更新提示标志
     *
     * @param required true 表示需要付费，false 表示取消付费并更新提示
     */
    fun setPurchaseRequired(required: Boolean) {
        // Uses setValue, so it must be called on the main thread. purchaseRequired is already
        // updated before refreshTipFlags runs, so its background check sees the new value.
        if(!required) {
            contentVisible.value = false
        }
        purchaseRequired.value = required
        if (!required) {
            refreshTipFlags()
        }
    }

    /**
     * 在后台线程更新翻页引导标志
     * 根据模式与展示次数决定是否显示引导
     */
    fun updateTipFlags() {
        // In read mode 3 nothing changes.
        ThreadPools.background().execute {
            if (LoginManager.getReadMode() == 3) return@execute
            // The first call shows the guide only if it has been shown fewer than 3 times, and
            // later calls only turn a visible guide off. Example: a count of 3 means it never
            // appears.
            if (nextPageGuide.value == null) {
                if (LoginManager.getGuideShownCount() >= 3) return@execute
                nextPageGuide.postValue(true)
            } else {
                if (nextPageGuide.value != true) return@execute
                nextPageGuide.postValue(false)
            }
        }
    }

    /**
     * 更新阅读进度
     *
     * @param pos 进度值
     */
    fun setProgress(pos: Int) {
        progress.postValue(pos)
    }

    /**
     * 打开小说详情页
     */
    fun openNovelDetail() {
        currentBook.value?.let {
            // Builds the route from the bookId alone. Without a book nothing happens.
            DispatchUtils.dispatch(RouteRequest("novelup://novel/open?id=${it.bookId}"))
        }
    }

    /**
     * Reloads the list for the book that owns the changed chapter, which can differ from
     * currentBook.
     */
    override fun onChapterChanged(chapterData: BookChapter) {
        super<NovelListener>.onChapterChanged(chapterData)
        loadChaptersByBookId(chapterData.bookId)
    }

    /**
     * bookType 与 needSubscribe 均为 1 且已有章节时，标记免费额度已用完
     */
    fun checkAutoPay() {
        // The flags are read on the caller's thread before the IO work. Only true is ever posted,
        // so nothing here resets the flag.
        val book = currentBook.value ?: return

        val isNovelType = book.bookType == 1
        val hasFreeLimit = book.needSubscribe

        ThreadPools.io().execute {
            val purchasedCount = ChapterUtils.queryChapters(book.bookId).size

            if (isNovelType && hasFreeLimit && purchasedCount > 0) {
                freeLimitReached.postValue(true)
            }
        }
    }

    /**
     * 切换展开状态
     */
    fun toggleExpanded() {
        // A null value counts as false, so the first call posts true.
        expanded.postValue(!(expanded.value ?: false))
    }

    /**
     * 更新当前选中的章节索引
     *
     * @param chapterData 目标章节数据
     */
    fun updateChapterIndex(chapterData: BookChapter) {
        chapters.value?.let { loadedChapters ->
            val index = loadedChapters.indexOf(chapterData)
            if (index > -1) {
                chapterPosition.postValue(index)
            }
        }
    }

    /**
     * 启动轮询任务
     * 若尚未启动，则创建并启动新任务
     */
    fun startPolling() {
        // Idempotent: repeat calls keep the running task.
        if (pollTask == null) {
            pollTask = PollTask(callback = PollCallback(this)).also(PollTask::start)
        }
    }

    override fun onPageRead(novelData: NovelData?) {
        // Ignores progress for other books.
        if(novelData?.book?.bookId == currentBook.value?.bookId) {
            chapterChangedFlag.postValue(true)
        }
    }

    override fun onLoadFinished() {
        adsVisible.postValue(true)
        loadingVisible.postValue(true)
        payVisible.postValue(true)
    }

    override fun onBookUpdated(bookData: AccountEvent) {
        super.onBookUpdated(bookData)
        // Fires only for the same book with a different version.
        if (bookData.bookId == currentBook.value?.bookId && bookData.version != currentBook.value?.version) {
            bookChanged.postValue(true)
        }
    }

    /**
     * Hides ads but sets payVisible to true, the same value onLoadFinished posts.
     */
    override fun onPause() {
        adsVisible.postValue(false)
        payVisible.postValue(true)
    }

    /** Ads-free started or expired: the ads follow. */
    override fun onAdsInvalidated() = updateAdsVisible()

    /**
     * Expiry re-evaluates through the same rules as invalidation, including the network and
     * ad-switch checks.
     */
    override fun onAdsFreeExpired() = updateAdsVisible()

    /**
     * 当前书籍非本地书籍且 chapterCount 不少于 2 时返回 true
     *
     * @return true 表示支持订阅
     */
    fun isSubscribeAllowed(): Boolean {
        // No book gives false. Example: a remote book with chapterCount 1 gives false, and one
        // with 2 gives true.
        val hasBook = currentBook.value?.let {
            !NovelUtils.isLocal(it)
        } ?: false
        val multiChapters = (currentBook.value?.chapterCount ?: 0) >= 2
        return hasBook && multiChapters
    }

    /**
     * 根据当前书籍构建路由并跳转
     */
    fun openBookDetail() {
        // Needs both a book and a navigator. When the book has an imageUrl, the extras carry a
        // one-item list with index 0.
        currentBook.value?.let { bookData ->
            navigator()?.let { navigator ->
                val request = RouteRequest(NovelUtils.buildRoute(bookData)).apply {
                    isNewPage = true
                }
                val data = Bundle()
                if (bookData.imageUrl != null) {
                    data.putInt("list_data_index", 0)
                    data.putSerializable("list_data", ArrayList<Any>().apply { add(NovelUtils.toImageItem(bookData.imageUrl)) })
                }
                navigator.navigate(request.setExtras(data))
            }
        }
    }

    /**
     * A null id reaches LoadChaptersTask, which then returns without loading.
     */
    private fun loadChaptersByBookId(bookId: String?) {
        ChapterManager.loadChapters(LoadChaptersTask(this, bookId))
    }

    /**
     * 如果章节已锁，则加载并回调章节价格信息
     *
     * @param needLoad 是否需要加载价格
     */
    private fun loadPriceInfo(needLoad: Boolean) {
        if (!needLoad) return

        // A book id that is not numeric or is missing stops the load, as does a cached price for
        // the same id.
        val id = currentBook.value?.bookId?.toLongOrNull() ?: return
        if (priceInfo.value?.first == id) return

        val task = BookRequestFactory().create(id)
        task.setCallback(PriceCallback(this, id))
        ServerClient.instance().execute(task)
    }

    /**
     * Listeners are removed before teardown so no callback arrives while the model is being
     * destroyed. onBookClosed pairs with onBookOpened in onOpenBook.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister("event_read_goto_next_page", this)
        ReadProgressManager.getInstance().removeListener(this)
        AdsFreeManager.getInstance().unregisterListener(this)

        super.onDestroy()
        currentBook.value?.let {
            ReadHistory.onBookClosed(it)
        }
        pollTask?.stop()
    }

    @EventReceiver(
        createMethod = CreateMethod.NONE,
        eventName = "event_read_goto_next_page"
    )
    /**
     * Hides the content and updates tip flags through setPageIndexFlag before posting the page
     * turn.
     */
    fun onGotoNextPage(message: EventMessage) {
        setPageIndexFlag(false)
        gotoNextPage.postValue(true)
    }

    fun setPageIndexFlag(flag: Boolean) {
        contentVisible.postValue(flag)
        updateTipFlags()
    }

    /**
     * 打开系统设置页面，失败时忽略
     */
    fun openSystemSettings(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity. runCatching
        // swallows any failure, such as no activity to handle the action.
        runCatching {
            val intent = Intent("android.settings.SETTINGS")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    // region // 支撑任务类和回调类
    private class SubscribeCallback(private val model: NovelContentViewModel) : RequestCallback {
        override fun onResponse(request: ServerRequest, response: ServerResponse) {
            // The posted info becomes the cache that refreshSubscribeState checks. A failed
            // request leaves subscribeInfo unchanged.
            val info = response as SubscribeInfo
            model.subscribeInfo.postValue(Pair(info.subscribed, info))
        }

        override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) {}
    }

    private class PriceCallback(private val model: NovelContentViewModel, private val id: Long) : RequestCallback {
        override fun onResponse(request: ServerRequest, response: ServerResponse) {
            // The id given at construction, not the response, keys the cache entry.
            val price = (response as BookPrice).price
            model.priceInfo.postValue(Pair(id, SpannableString(DensityUtils.getString(R.string.chapter_price, price))))
        }

        override fun onRequestFailed(request: ServerRequest, code: Int, cause: Throwable) {}
    }

    /** Polling reloads the chapter list, so new and changed chapters show. */
    private class PollCallback(private val model: NovelContentViewModel) : Runnable {
        /**
         * Reads the current book id on each poll, so a book opened later is picked up.
         */
        override fun run() = model.loadChaptersByBookId(model.currentBook.value?.bookId)
    }

    private class PurchaseCallback(
        private val book: AccountEvent,
        private val chapter: BookChapter,
        private val list: List<BookChapter>,
        private val offset: Int,
        private val mode: Int
    ) : Runnable {
        /**
         * The chapter index is taken from the book captured when the purchase page opened.
         */
        override fun run() = ChapterManager.unlockChapters(book, chapter, list, book.chapterIndex + offset, mode)
    }

    /** The stored chapters, with those the server adds; the stored ones alone when it cannot be reached. */
    private class LoadChaptersTask(
        private val model: NovelContentViewModel,
        private val bookId: String?
    ) : Runnable {
        override fun run() {
            val id = bookId ?: return
            // postValue lets the result callback come from any thread.
            ChapterManager.fetchChapterList(id, ChapterUtils.queryChapters(id)) { model.chapters.postValue(it) }
        }
    }
    // endregion

    companion object
}
