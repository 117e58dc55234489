/*
 * Exercises note marks in the reader under native graphics: a long press underlines a passage and
 * stores it in the mark DAO, a press on a marked passage deletes it, the notes page lists a book's
 * marks, delete events reach the reader's underline action and the notes view model, and the notes
 * service counts marks. Each test boots MainActivity first; open() routes to the reader and waits
 * until it shows text. longPress() turns a text offset into touch coordinates from the layout, so
 * the press lands on that character.
 */
package com.teltatra.novel.notes

import testing.idleUntil
import testing.NovelServerRule
import aa.RouteBuilder
import aa.RouteRequest
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import b9.ServiceManager
import com.teltatra.notes.INotesService
import com.teltatra.novel.MainActivity
import com.teltatra.novel.content.action.popup.MarkUnderlineAction
import com.teltatra.novel.notes.viewmodel.NovelNotesViewModel
import com.tencent.common.manifest.EventMessage
import da.WindowController
import dl.MarkNoteStore
import hg.NovelRepository
import mj.NotesPage
import oe.NovelContentPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import p10.EventBus
import pc.NoteItem
import zk.MarkNote
import testing.viewsOf

/** Native graphics: a touch finds its place in the text by real text measures. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotesTest {
    @get:Rule
    val server = NovelServerRule()

    /**
     * A getter, so the DAO is fetched from the repository's database on every use.
     */
    private val dao get() = NovelRepository.instance.getDatabase().getMarkNoteDao()

    @Before
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun open(url: String): NovelContentPage {
        RouteBuilder.instance.route(url).dispatch()
        // orEmpty() treats a missing reader or missing text as not loaded, so the wait goes on.
        idleUntil { (WindowController.getInstance().topPage as? NovelContentPage)?.getText().orEmpty().isNotEmpty() }
        return WindowController.getInstance().topPage as NovelContentPage
    }

    /** A long press on the reader's text at the offset. */
    private fun longPress(page: NovelContentPage, offset: Int) {
        val view = page.getContentView() as TextView
        val layout = view.layout
        // x is the offset's horizontal position and y the top of its line, each plus the view's
        // padding; the +1 moves the point just inside the character instead of onto its edge.
        val x = layout.getPrimaryHorizontal(offset) + view.totalPaddingLeft + 1
        val y = layout.getLineTop(layout.getLineForOffset(offset)) + view.totalPaddingTop + 1f
        // The down event at that point comes before the long click, so the view has a touch
        // position to go with it.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0))
        view.performLongClick()
    }

    /**
     * Collects the text that each UnderlineSpan covers, by its start and end in the spanned text.
     */
    private fun underlined(page: NovelContentPage) = (page.getContentView() as TextView).text.let { text ->
        (text as Spanned).getSpans(0, text.length, UnderlineSpan::class.java).map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
    }

    /**
     * Counts analytics log lines that begin with the given event name.
     */
    private fun logged(event: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg.startsWith(event) }

    @Test
    fun markingPassagesStoresThemAndMarkingOneAgainDeletesIt() {
        val page = open("novelup://novel/open?id=1003")
        val first = "Dear Tom, the apples came early this year."
        val second = "Grandmother says that means a hard winter, but she says that every year."
        // Offset 3 lies inside the first sentence and the offset 2 past Grandmother inside the
        // second; each press is expected to underline its whole sentence.
        longPress(page, 3)
        longPress(page, page.getText().indexOf("Grandmother") + 2)
        assertEquals(listOf(first, second), underlined(page))
        // Storing and logging happen asynchronously, so this waits for two stored marks and two
        // nvl_0228 lines.
        idleUntil { dao.getMarks("1003").size == 2 && logged("nvl_0228") == 2 }
        // A second press inside the first sentence is expected to remove its mark and log nvl_0229
        // once, leaving only the second sentence.
        longPress(page, 3)
        idleUntil { dao.getMarks("1003").map { it.content } == listOf(second) && logged("nvl_0229") == 1 }
        assertEquals(listOf(second), underlined(page))

        // Then calls the action directly on a fresh store that holds a shorter version of the same
        // note; after the save, only the newly marked content is expected to remain.
        val store = MarkNoteStore()
        val action = MarkUnderlineAction(page, store)
        val added = MarkNote("1003", "1003/1", 1, 0, "Dear Tom, the cider press broke on Tuesday.")
        store.setNotes(listOf(MarkNote("1003", "1003/1", 1, 0, "Dear Tom, the cider press broke")))
        store.mark(added)
        action.saveMarkUnderline(NovelRepository.instance.getBook("1003")!!)
        assertEquals(listOf(added.content), store.getNotes().map { it.content })
        // The remaining note is expected to be a different object from the one passed to mark().
        assertNotSame(added, store.getNotes().single())
    }

    @Test
    fun theNotesPageShowsABooksMarksAndOpensItsBookOrIsEmpty() {
        // The notes route below falls back to a bare AccountEvent with just the id when the
        // repository has no such book.
        open("novelup://novel/open?id=1003")
        WindowController.getInstance().back()
        dao.insertMark(MarkNote("1003", "1003/0", 0, 0, "Dear Tom, the apples came early this year."))
        // Routes to the notes page with the book as a serializable extra, waits for it, then
        // sleeps 100 ms and idles the looper so loaded notes can be posted before the view is
        // read.
        val notes = { book: String ->
            RouteBuilder.instance.route("novelup://notes").withExtras(Bundle().apply { putSerializable("book", NovelRepository.instance.getBook(book) ?: yk.AccountEvent().apply { bookId = book }) }).dispatch()
            idleUntil { WindowController.getInstance().topPage is NotesPage }
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            WindowController.getInstance().topPage.view
        }
        // Only texts that are shown count, so hidden views of the other state are skipped.
        fun texts(view: View) = view.viewsOf<TextView>().filter { it.isShown }.map { it.text.toString() }

        val page = notes("1003")
        assertEquals(listOf("Letters from the Orchard", "Dear Tom, the apples came early this year.", "Open the book"), texts(page))
        (page as ViewGroup).getChildAt(2).performClick()
        // The button is expected to open the reader on the book of the listed note.
        idleUntil { (WindowController.getInstance().topPage as? NovelContentPage)?.getText()?.startsWith("Dear Tom") == true }
        // Two backs are needed to get past the reader and the notes page before the next route.
        WindowController.getInstance().back()
        WindowController.getInstance().back()
        // Book 1002 has no stored marks, so only the empty text is expected.
        assertEquals(listOf("No notes"), texts(notes("1002")))
    }

    @Test
    fun aDeleteEventReachesTheReadersActionAndTheNotesViewModelWhichResetsAGoneNote() {
        val page = open("novelup://novel/open?id=1003")
        // The press lands on the first character of the second sentence and stores one mark.
        longPress(page, page.getText().indexOf("Grandmother"))
        idleUntil { dao.getMarks("1003").size == 1 }
        val marks = dao.getMarks("1003")
        val actionStore = MarkNoteStore().apply { setNotes(marks) }
        // The action is built only so that it receives the delete event below; its reference is
        // not kept.
        MarkUnderlineAction(page, actionStore)
        val store = ViewModelStore()
        val viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[NovelNotesViewModel::class.java]
        // The note item starts at chapter 1, offset 7, so a move to chapter 0 shows that the event
        // was handled.
        viewModel.loadNote(RouteRequest("novelup://notes").setExtras(Bundle().apply { putSerializable("note_item", NoteItem("1003", "", 1, 7, marks)) }))
        idleUntil { viewModel.getNotes().value != null }

        // The delete event is expected to empty the action's store while the DAO keeps its row.
        EventBus.getDefault().emit(EventMessage("event_delete_notes", marks))
        assertEquals(emptyList<MarkNote>(), actionStore.getNotes())
        assertEquals(1, dao.getMarks("1003").size)
        // While the mark is still stored, the view model is expected to move to chapter 0 at the
        // mark's offset.
        idleUntil { viewModel.getNotes().value!!.let { it.chapterIndex == 0 && it.offset == marks[0].offset } }

        // With the row deleted and the offset moved to 9, the same event is expected to reset the
        // position to chapter 0, offset 0.
        dao.deleteMark("1003", marks[0].chapterId, marks[0].content)
        viewModel.getNotes().value!!.setOffset(9)
        EventBus.getDefault().emit(EventMessage("event_delete_notes", marks))
        idleUntil { viewModel.getNotes().value!!.let { it.chapterIndex == 0 && it.offset == 0 } }
        // Clearing the store clears the view model it holds.
        store.clear()
    }

    @Test
    fun theNotesServiceListsEveryNoteAndCountsABooksMarks() {
        // Three marks in two books: one in 1001, two in 1003, the second at chapter 1, offset 5.
        dao.insertMark(MarkNote("1001", "1001/0", 0, 0, "a"))
        dao.insertMark(MarkNote("1003", "1003/0", 0, 0, "b"))
        dao.insertMark(MarkNote("1003", "1003/1", 1, 5, "c"))
        val service = ServiceManager.getService(INotesService::class.java)!!
        // One note per book is expected, in the order 1001 then 1003, holding 1 and 2 marks.
        assertEquals(listOf("1001" to 1, "1003" to 2), service.getNotes().map { it.id to it.marks.size })
        assertEquals(2, service.countNotesMatching("1003"))
        // The last note, for book 1003, is expected to carry chapter 1 and offset 5, the values of
        // its second mark.
        assertEquals(1 to 5, service.getNotes().last().let { it.chapterIndex to it.offset })
    }
}
