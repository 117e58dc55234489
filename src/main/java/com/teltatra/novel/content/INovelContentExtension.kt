/*
 * Declares the reading-screen callbacks that extension implementations receive, covering layout,
 * chapter, book, login and content-page events. An implementer overrides only the events it needs,
 * as MarkWordGuideExt does with onChapterShown and onChapterEnd. Book and user events carry an
 * AccountEvent.
 */
package com.teltatra.novel.content

import com.tencent.common.manifest.annotation.Extension

import yk.AccountEvent

/**
 * Every callback defaults to a no-op.
 */
@Extension
interface INovelContentExtension {
    fun onLayoutChanged(hasBook: Boolean, width: Int, height: Int, isLandscape: Boolean) {
    }
    /**
     * MarkWordGuideExt counts calls to this to decide when to show its guide.
     */
    fun onChapterShown(book: AccountEvent) {
    }
    fun onPageStart() {
    }
    fun onChapterEnd(book: AccountEvent) {
    }
    fun onChapterEvent(event: AccountEvent, actionType: Int) {
    }
    fun onBookChanged(currentBook: AccountEvent) {
    }
    /**
     * Unlike the other book callbacks, this identifies the book by a string id and chapter index.
     */
    fun onBookUpdated(id: String, chapterIndex: Int, actionType: Int) {
    }
    fun onRefresh() {
    }
    fun onUserLogin(info: AccountEvent) {
    }
    fun onUserLogout(info: AccountEvent) {
    }
    fun onContentOpen(isResume: Boolean, startSource: Int, bookShelfOpenType: Int, isPendingExitAnim: Boolean) {
    }
    fun onContentResumed() {
    }
    fun onContentClose() {
    }
    fun onContentChanged(isQuestion: Boolean, pos: Int, maxPos: Int, isNoNeedQuestion: Boolean) {
    }
    fun onPageStateChanged(page: Int, state: Int) {
    }
    fun onBookEnter(book: AccountEvent) {
    }
    fun onBookExit(book: AccountEvent) {
    }
}
