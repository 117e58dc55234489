package progress

import yk.AccountEvent

/** The book whose reading progress was saved. */
class NovelData(val book: AccountEvent?)
