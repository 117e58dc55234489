package downloader

interface DownloadListener {
    /**
     * DownloadManager calls this on the main thread. The default does nothing.
     */
    fun onTaskFinished(task: DownloadTask, detail: DownloadResult) {}
}
