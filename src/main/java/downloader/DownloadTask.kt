package downloader

import model.Chapter
import yk.AccountEvent

/** The chapters of a book to download. */
class DownloadTask(val book: AccountEvent, val chapters: List<Chapter>)
