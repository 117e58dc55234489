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
    fun onChapterShown(startupParam: AccountEvent) {
    }
    fun onPageStart() {
    }
    fun onChapterEnd(readParam: AccountEvent) {
    }
}
