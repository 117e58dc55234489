package com.teltatra.novel.action

import com.teltatra.framework.page.PageContext
import param.ActionParams

/** The base of a page's actions: the page they work in and what they were made with. */
open class OfflineStrategyCallback(protected val pageContext: PageContext, protected val params: ActionParams)
