package com.teltatra.novel.content

import com.tencent.common.manifest.annotation.Extension

import yk.AccountEvent

/**
 * Implementers must supply onChapterShown and onChapterEnd; the other two callbacks default to
 * no-ops.
 */
@Extension
interface INovelContentExtension {
    fun onLayoutChanged(hasBook: Boolean, width: Int, height: Int, isLandscape: Boolean) {
    }
    fun onChapterShown(startupParam: AccountEvent)
    fun onPageStart() {
    }
    fun onChapterEnd(readParam: AccountEvent)
}
