package downloader

/** How a download ended: the chapters kept and those that failed. */
class DownloadResult(val saved: Int, val failed: Int)
