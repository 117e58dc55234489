package mj

import aa.RouteRequest
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.teltatra.framework.page.Page
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import com.teltatra.novel.notes.viewmodel.NovelNotesViewModel
import da.PageHolder

/** The notes page: the note of NovelNotesViewModel, its book's title and marks, and opening the book; empty without a note. */
class NotesPage(context: Context, holder: PageHolder, request: RouteRequest) : Page(holder, request.pageUrl) {
    private val store = ViewModelStore()
    private val viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[NovelNotesViewModel::class.java]
    private val root = KBLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        val title = KBTextView(context).apply { textSize = 22f }
        val marks = KBLinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val open = Button(context).apply {
            setText(R.string.notes_open_book)
            visibility = View.GONE
            setOnClickListener { viewModel.openNoteBook() }
        }
        root.addView(title)
        root.addView(marks)
        root.addView(open)
        title.setText(R.string.notes_title)
        viewModel.getNotes().observe(this) { note ->
            title.text = note.title
            marks.removeAllViews()
            note.marks.forEach { mark -> marks.addView(KBTextView(context).apply { text = mark.content }) }
            open.visibility = if (note.marks.isEmpty()) View.GONE else View.VISIBLE
        }
        viewModel.loadNote(request)
    }

    override fun getView(): View = root

    override fun destroy() {
        super.destroy()
        store.clear()
    }
}
