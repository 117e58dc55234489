/*
 * Reading view that stacks three PageViews (previous, current and next) in a FrameLayout. It hands
 * page-turn animation, drawing overlays and drag handling to a PageState chosen by the page mode.
 * Touches reach onInterceptTouchEvent first, which records the down point and takes over once a
 * drag passes the touch slop. They then go to onTouchEvent, where PageGestureDetector sees them
 * before the PageState. Page content comes from the PageController's page trio through
 * applyPageContent, while typography and background setters write ReadConfig and then refresh
 * PageLayout and the three pages.
 */
package com.teltatra.reader.page

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import keyhandler.KeyEventHandler

import kotlin.math.abs

import pagedata.PageData

import pagelayout.PageLayout

import pagestate.CoverPageState
import pagestate.NoAnimPageState
import pagestate.PageDirection
import pagestate.PageState
import pagestate.ScrollPageState
import pagestate.SimulationPageState
import pagestate.SlidePageState

import pageturn.PageTurnHost

import readconfig.ReadConfig

import readerview.PageController
import readerview.PageGestureDetector
import readerview.PageView
import readerview.TouchDirection
import readerview.TouchZone
import readerview.ZoneActionHandler

import readmode.ReadModeHost

/** 阅读视图 - 负责翻页动画 */
class ReadView(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
), ReadModeHost, PageTurnHost {

    /**
     * These child views are fixed in init; nextPage is a NextPageView and the other two are plain
     * PageViews, each tagged with its role.
     */
    val prevPage: PageView
    val currentPage: PageView
    val nextPage: PageView

    /**
     * True only in page mode 3 and changed only by setPageMode; it switches the tap grid from
     * columns to rows.
     */
    var scrollMode = false
        private set

    // 为true时忽略中间区域的点击
    var centerTapBlocked = false

    override fun isScrollMode(): Boolean {
        return scrollMode
    }

    // 是否在动画中
    val isAnimating : Boolean get() = gestureDetector.isAnimating()

    /**
     * Duration passed to the PageState for tap and key page turns, and reported by
     * getAnimDuration.
     */
    private val animDuration = 300

    /**
     * Resolved from ViewConfiguration the first time a move is measured against the down point.
     */
    val touchSlop: Int by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    private val gestureDetector : PageGestureDetector
    /** 按下时的x坐标 */
    var downX = 0f
        private set

    /** 按下时的y坐标 */
    var downY = 0f
        private set

    /** 上次的x坐标 */
    var prevX = 0f
        private set

    /** 上次的y坐标 */
    var prevY = 0f
        private set


    /** 最近一次的x坐标 */
    var lastX = 0f
        private set

    /** 最近一次的y坐标 */
    var lastY = 0f

    /**
     * One-shot flag so onLayoutReady is sent only on the first layout with a positive size. The
     * flag is set even when no controller is attached, so a controller attached later does not get
     * that call.
     */
    private var sizeReady = false

    /**
     * Becomes true once the finger moves beyond touchSlop from the down point; cleared on each
     * ACTION_DOWN in onInterceptTouchEvent.
     */
    private var isDragging = false

    private var pageState: PageState? = null
    private var keyEventHandler: KeyEventHandler? = null
    private var zoneActionHandler: ZoneActionHandler? = null
    private var pageController: PageController? = null
    /**
     * Both listeners are stored here and exposed through getters; this class itself never invokes
     * either of them.
     */
    private var onPageStateListener: ((Int, Int, Int, Int, TouchDirection) -> Unit)? = null
    private var onPageScrollListener : ((Int, Int, TouchDirection) -> Unit)? = null
    /**
     * Read from ReadConfig before init runs, so the constructor's setPageMode call applies the
     * saved mode.
     */
    private var pageMode: Int = ReadConfig.getPageMode()

    /**
     * The nine cells of a 3x3 tap grid, rebuilt by updateZoneRects on every size change.
     */
    private val zoneTopLeft = RectF()
    private val zoneTopCenter = RectF()
    private val zoneTopRight = RectF()
    private val zoneLeft = RectF()
    private val zoneCenter = RectF()
    private val zoneRight = RectF()
    private val zoneBottomLeft = RectF()
    private val zoneBottomCenter = RectF()
    private val zoneBottomRight = RectF()

    init {
        prevPage = PageView(context, this).also {
            it.tag = "prevPage"
        }
        currentPage = PageView(context, this).also {
            it.tag = "currentPage"
        }
        nextPage = NextPageView(context, this).also {
            it.tag = "nextPage"
        }

        // Added in the order next, current, prev, and later children draw over earlier ones, so
        // prevPage is on top and nextPage at the bottom of the stack.
        this.addView(nextPage)
        this.addView(currentPage)
        this.addView(prevPage)

        resetPageViews()



        // A FrameLayout skips its own drawing by default; this keeps drawing enabled for this
        // view.
        setWillNotDraw(false)
        // Runs before gestureDetector is assigned. No PageController is set yet, so the
        // applyPageContent call inside setPageState returns early.
        setPageMode(pageMode)

        // Assigned last, so isAnimating and the selection getters cannot be used by anything
        // called earlier in init.
        gestureDetector = PageGestureDetector(this)
        gestureDetector.setListener(ReadGestureListener(this))
    }

    /**
     * Places the three pages for the current mode. Cover (0) parks prev one width to the left and
     * stacks current and next at 0. Scroll (3) stacks them vertically at -height, 0 and height.
     * Any other mode lines them up at -width, 0 and width, e.g. -1080, 0 and 1080 for a view 1080
     * wide.
     */
    private fun offsetPages(width: Int, height: Int) {
        when (pageMode) {
            0 -> {
                prevPage.x = -width.toFloat()
                currentPage.x = 0f
                nextPage.x = 0f
            }

            3 -> {
                prevPage.x = 0f
                currentPage.x = 0f
                nextPage.x = 0f
                prevPage.y = -height.toFloat()
                currentPage.y = 0f
                nextPage.y = height.toFloat()
                // Returns early so the shared y reset below does not undo the vertical offsets.
                return
            }

            else -> {
                prevPage.x = -width.toFloat()
                currentPage.x = 0f
                nextPage.x = width.toFloat()
            }

        }
        prevPage.y = 0f
        nextPage.y = 0f
        currentPage.y = 0f
    }

    /**
     * Maps a tap to one grid cell, testing the center first; when centerTapBlocked is set, a
     * center tap is dropped without trying the other cells. RectF.contains excludes the right and
     * bottom edges, so a point exactly at x == width or y == height matches no cell and is
     * ignored.
     */
    private fun resolveZoneTouch(event: MotionEvent) {
        val zone = when {
            zoneCenter.contains(event.x, event.y) -> {
                if (!centerTapBlocked) TouchZone.ZONE_CENTER else return
            }

            zoneBottomCenter.contains(event.x, event.y) -> TouchZone.ZONE_BOTTOM_CENTER
            zoneBottomLeft.contains(event.x, event.y) -> TouchZone.ZONE_BOTTOM_LEFT
            zoneBottomRight.contains(event.x, event.y) -> TouchZone.ZONE_BOTTOM_RIGHT
            zoneLeft.contains(event.x, event.y) -> TouchZone.ZONE_LEFT
            zoneRight.contains(event.x, event.y) -> TouchZone.ZONE_RIGHT
            zoneTopLeft.contains(event.x, event.y) -> TouchZone.ZONE_TOP_LEFT
            zoneTopCenter.contains(event.x, event.y) -> TouchZone.ZONE_TOP_CENTER
            zoneTopRight.contains(event.x, event.y) -> TouchZone.ZONE_TOP_RIGHT
            else -> return
        }
        onZoneClicked(zone)
    }


    /**
     * Releases the outgoing state before replacing it, then reloads page content so the new state
     * starts with the current pages.
     */
    private fun setPageState(state: PageState?) {
        pageState?.release()
        pageState = state
        applyPageContent()
    }

    /**
     * Splits the view at 33% and 66% on each axis, so the last row and column are slightly larger.
     * For a 1080x1920 view the center cell spans x 356.4 to 712.8 and y 633.6 to 1267.2.
     */
    private fun updateZoneRects() {
        zoneTopLeft.set(0f, 0f, width * 0.33f, height * 0.33f)
        zoneTopCenter.set(width * 0.33f, 0f, width * 0.66f, height * 0.33f)
        zoneTopRight.set(width * 0.66f, 0f, width.toFloat(), height * 0.33f)
        zoneLeft.set(0f, height * 0.33f, width * 0.33f, height * 0.66f)
        zoneCenter.set(width * 0.33f, height * 0.33f, width * 0.66f, height * 0.66f)
        zoneRight.set(width * 0.66f, height * 0.33f, width.toFloat(), height * 0.66f)
        zoneBottomLeft.set(0f, height * 0.66f, width * 0.33f, height.toFloat())
        zoneBottomCenter.set(width * 0.33f, height * 0.66f, width * 0.66f, height.toFloat())
        zoneBottomRight.set(width * 0.66f, height * 0.66f, width.toFloat(), height.toFloat())
    }

    /**
     * In scroll mode the row decides: the top row goes back, the bottom row goes forward and the
     * middle row opens the menu. Otherwise the column decides: left goes back, right goes forward
     * and the center column opens the menu.
     */
    private fun onZoneClicked(zone: TouchZone) {
        if (scrollMode) {
            when (zone) {
                TouchZone.ZONE_TOP_LEFT, TouchZone.ZONE_TOP_CENTER, TouchZone.ZONE_TOP_RIGHT -> turnToPrevPage()
                TouchZone.ZONE_BOTTOM_CENTER, TouchZone.ZONE_BOTTOM_RIGHT, TouchZone.ZONE_BOTTOM_LEFT -> turnToNextPage()
                TouchZone.ZONE_CENTER, TouchZone.ZONE_LEFT, TouchZone.ZONE_RIGHT -> zoneActionHandler?.onMenuZoneClick()
                else -> {}
            }
        } else {
            when (zone) {
                TouchZone.ZONE_TOP_LEFT, TouchZone.ZONE_BOTTOM_LEFT, TouchZone.ZONE_LEFT -> turnToPrevPage()
                TouchZone.ZONE_TOP_CENTER, TouchZone.ZONE_BOTTOM_CENTER, TouchZone.ZONE_CENTER -> zoneActionHandler?.onMenuZoneClick()
                TouchZone.ZONE_TOP_RIGHT, TouchZone.ZONE_BOTTOM_RIGHT, TouchZone.ZONE_RIGHT -> turnToNextPage()
                else -> {}
            }
        }
    }

    /**
     * Starts a new gesture: the down, last and previous points all become the same point, so the
     * first move's delta is measured from the down point.
     */
    fun setDownPosition(x: Float, y: Float, needInvalidate : Boolean = true) {
        downX = x
        downY = y
        lastX = downX
        lastY = downY
        prevX = lastX
        prevY = lastY
        if(needInvalidate) {
            invalidate()
        }
    }

    /**
     * Shifts last into prev before storing the new point, so prev and last are always two
     * consecutive samples. The PageState is told only after the values change.
     */
    fun updateTouchPosition(x: Float, y: Float, needInvalidate: Boolean = true) {
        prevX = lastX
        prevY = lastY
        lastX = x
        lastY = y
        if(needInvalidate) {
            invalidate()
        }
        pageState?.onTouchMoved()
    }

    /**
     * Builds one PageData with the given status and shares it. clearAll gives that same instance
     * to all three pages; otherwise position -1, 0 or 1 picks one page, and any other position
     * changes nothing.
     */
    fun setPageContent(position: Int, status: Int, clearAll: Boolean) {
        val page = PageData(status = status)
        if (clearAll) {
            prevPage.setContent(page)
            nextPage.setContent(page)
            currentPage.setContent(page)
            return
        }
        when (position) {
            -1 -> prevPage.setContent(page)
            0 -> currentPage.setContent(page)
            1 -> nextPage.setContent(page)
        }
    }

    /**
     * Mode 3 is scroll and is the only mode that makes pages draggable. Modes 0 to 3 pick the
     * cover, slide, simulation or scroll state, and any other value picks the no-animation state.
     * The state is replaced only when its type changes, so re-applying the same mode keeps the
     * running state. Offsets use the current size, which is zero before the first layout, and
     * onSizeChanged repositions the pages later.
     */
    fun setPageMode(mode: Int) {
        pageMode = mode
        scrollMode = mode == 3
        setPagesDraggable(scrollMode)
        when (mode) {
            0 -> {
                if (pageState !is CoverPageState) {
                    setPageState(CoverPageState(this))
                }
            }
            1 -> {
                if (pageState !is SlidePageState) {
                    setPageState(SlidePageState(this))
                }
            }
            2 -> {
                if (pageState !is SimulationPageState) {
                    setPageState(SimulationPageState(this))
                }
            }
            3 -> {
                if (pageState !is ScrollPageState) {
                    setPageState(ScrollPageState(this))
                }
            }
            else -> {
                if (pageState !is NoAnimPageState) {
                    setPageState(NoAnimPageState(this))
                }
            }
        }
        offsetPages(width, height)
    }

    fun setPageController(controller: PageController?) {
        pageController = controller
    }

    fun getPageController(): PageController? = pageController

    fun setZoneActionHandler(handler: ZoneActionHandler) {
        zoneActionHandler = handler
    }

    /**
     * The same listener goes to the content of all three pages.
     */
    fun setOnPageClickListener(listener: View.OnClickListener) {
        currentPage.setContentClickListener(listener)
        prevPage.setContentClickListener(listener)
        nextPage.setContentClickListener(listener)
    }

    fun setOnPageStateListener(listener: ((Int, Int, Int, Int, TouchDirection) -> Unit)?) {
        onPageStateListener = listener
    }

    fun getOnPageStateListener(): ((Int, Int, Int, Int, TouchDirection) -> Unit)? = onPageStateListener

    /**
     * Only the current page reports loads.
     */
    fun setOnPageLoadedListener(listener: (Int) -> Unit) {
        currentPage.setOnLoadedListener(listener)
    }

    /**
     * Does not call the FrameLayout implementation: the drawable is stored in ReadConfig, and each
     * page's updateBackground is called instead.
     */
    override fun setBackground(background: Drawable) {
        ReadConfig.setBackground(background)
        resetPageViews()
    }

    /**
     * Takes the same path as setBackground, wrapping the color in a ColorDrawable.
     */
    override fun setBackgroundColor(color: Int) {
        ReadConfig.setBackground(ColorDrawable(color))
        resetPageViews()
    }

    /**
     * Font size and letter spacing reload content from the controller's trio through
     * applyPageContent. Line height, typeface and read mode only ask each page to refreshContent.
     */
    fun setFontSize(fontSize: Int) {
        ReadConfig.setFontSize(fontSize)
        PageLayout.updateStyle()
        applyPageContent()
    }

    fun setLineHeight(lineHeight: Int) {
        ReadConfig.setLineHeight(lineHeight)
        refreshPages()
    }

    fun setLetterSpacing(letterSpacing: Int) {
        ReadConfig.setLetterSpacing(letterSpacing)
        PageLayout.updateStyle()
        applyPageContent()
    }

    fun setTypeface(typeface: Typeface?) {
        ReadConfig.setTypeface(typeface)
        refreshPages()
    }

    /**
     * Called after any background change and on each positive size change.
     */
    fun resetPageViews() {
        currentPage.updateBackground()
        prevPage.updateBackground()
        nextPage.updateBackground()
    }

    /**
     * 处理翻页（返回是否成功翻页）
     * @param direction 翻页方向
     * @return 是否成功翻页
     */
    fun turnPage(direction: PageDirection): Boolean {
        // Returns false when no controller is set or for any direction other than PREV or NEXT;
        // otherwise returns the controller's result for an animated move.
        return when (direction) {
            PageDirection.PREV -> pageController?.moveToPrev(animate = true) ?: false

            PageDirection.NEXT -> pageController?.moveToNext(animate = true) ?: false
            else -> false
        }
    }


    /** 应用页面内容 */
    fun applyPageContent(index: Int = 0) {
        // Does nothing until both a controller and its page trio exist.
        val controller = pageController ?: return
        val trio = controller.getPageTrio() ?: return

        // The title always comes from the current page, whichever index is updated.
        currentPage.setTitle(trio.current().title())

        // Index -1 or 1 refreshes only that neighbour. Any other value reloads all three pages,
        // and it resets the current page's scroll after setting its content.
        val (targetPage, content) = when (index) {
            -1 -> prevPage to trio.prev()
            1 -> nextPage to trio.next()
            else -> {
                currentPage.setContent(trio.current())
                currentPage.resetScroll()
                nextPage.setContent(trio.next())
                prevPage to trio.prev()
            }
        }
        targetPage.setContent(content)
    }

    fun getAnimDuration(): Int = animDuration

    fun resetPageState() {
        prevPage.resetState()
        currentPage.resetState()
        nextPage.resetState()
    }

    /**
     * Tap and zone turns go to the PageState's animated turn; with no state set, nothing happens.
     */
    fun turnToPrevPage() {
        pageState?.prevPageByAnim(animDuration)
    }

    override fun turnToNextPage() {
        pageState?.nextPageByAnim(animDuration)
    }

    fun setOnPageScrollListener(listener: ((Int, Int, TouchDirection) -> Unit)?) {
        onPageScrollListener = listener
    }

    fun getOnPageScrollListener(): ((Int, Int, TouchDirection) -> Unit)? = onPageScrollListener

    fun setKeyEventHandler(handler: KeyEventHandler?) {
        keyEventHandler = handler
    }

    fun setReadMode( value: Int) {
        ReadConfig.setReadMode(value)
        refreshPages()
    }

    /**
     * The style is updated once, before the three pages refresh.
     */
    fun refreshPages() {
        PageLayout.updateStyle()
        currentPage.refreshContent()
        prevPage.refreshContent()
        nextPage.refreshContent()
    }

    private fun setPagesDraggable(enable: Boolean) {
        prevPage.setDraggable(enable)
        currentPage.setDraggable(enable)
        nextPage.setDraggable(enable)
    }

    fun startFlip(x: Float, y: Float, direction: TouchDirection) {
        gestureDetector.startFlip(x, y, direction)
    }

    fun pauseFlip() {
        gestureDetector.pause()
    }

    fun resumeFlip() {
        gestureDetector.resume()
    }

    fun getSelectedText(): String = gestureDetector.getSelectedText()

    fun getSelectedTexts(): List<String> = gestureDetector.getSelectedTexts()

    fun hasSelection(): Boolean = gestureDetector.hasSelection()

    /**
     * The framework calls computeScroll while drawing; delegating it hands each animation frame to
     * the PageState.
     */
    override fun computeScroll() {
        pageState?.computeScroll()
    }

    /**
     * Children draw first, so whatever the PageState draws lands on top of all three pages.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        pageState?.onDispatchDraw(canvas)
    }

    /**
     * A KeyEventHandler, when set, fully replaces default key handling, and its result is returned
     * as is.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return keyEventHandler?.dispatchKeyEvent(event) ?: super.dispatchKeyEvent(event)
    }

    /**
     * Down events go to the PageState, reset the down point and the drag flag, and are never
     * intercepted. A move is intercepted once it passes touchSlop on either axis from the down
     * point. For example, with a slop of 24, a down at (100, 500) and a move to (130, 505) give
     * |dx| = 30, so later events go to onTouchEvent. Smaller moves and taps stay with the
     * children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        Log.e(TAG, "onInterceptTouchEvent: $ev")
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                pageState?.onTouch(ev)
                pageState?.onDown()
                setDownPosition(ev.x,ev.y)
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                isDragging = (abs(downX - ev.x) > touchSlop || abs(downY - ev.y) > touchSlop)
                if (isDragging) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(
        changed: Boolean, left: Int, top: Int, right: Int, bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        if (!sizeReady && width > 0 && height > 0) {
            sizeReady = true
            pageController?.onLayoutReady()
        }
    }

    /**
     * The grid, page offsets and state size follow every size change, even to zero; backgrounds
     * are refreshed only for a positive size.
     */
    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        updateZoneRects()
        offsetPages(width, height)
        pageState?.setViewSize(width, height)
        if (width <= 0 || height <= 0) return
        resetPageViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // When the current page can handle the gesture itself, the event is left unconsumed here.
        if (currentPage.canHandleGesture()) {
            Log.e(TAG, "onTouchEvent: canHandleGesture  return false  $ev" )

            return false
        }
        // PageGestureDetector gets the first claim; when it consumes the event, the PageState does
        // not see it.
        if (gestureDetector.onTouchEvent(ev)) return true
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {

                // Once past touchSlop the drag flag stays true until the next down, even if the
                // finger comes back.
                if (!isDragging) {
                    isDragging = (abs(downX - ev.x) > touchSlop || abs(downY - ev.y) > touchSlop)
                }
                // Moves within the slop are consumed without reaching the PageState.
                if (!isDragging) {
                    return true
                }
                pageState?.onTouch(ev) ?: return true
            }

            MotionEvent.ACTION_UP -> {
                // A release without a drag is consumed and not passed on, so taps never reach the
                // PageState from here.
                if (!isDragging) {
                    return true
                }
                pageState?.onTouch(ev) ?: return true
            }
        }
        // Every event that gets past the first check is reported as consumed.
        return true
    }

    companion object {
        private const val TAG = "ReadView"
    }
}
