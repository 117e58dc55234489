/*
 * When the observed owner resumes, reloads the detail view model's current book, converted with
 * BookUtils.fromDetail, so the detail shows fresh data.
 */
package com.teltatra.novel.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import book.BookUtils

class NovelDetailActionLifecycleObserver(val owner: NovelDetailAction): LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val selectedBook = NovelDetailAction.getDetailViewModel(owner).getCurrentBook().value
       // Until a current book is set the value is null and resuming does nothing.
       if(selectedBook != null) {
           NovelDetailAction.getDetailViewModel(owner).loadBook(BookUtils.fromDetail(selectedBook))
       }
    }
}
