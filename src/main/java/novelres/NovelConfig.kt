package novelres

/** The novel module's configuration: the download schedule's keys. */
class NovelConfig private constructor() {
    class DownloadConfig {
        fun getKey(): String = "download"

        fun getNewModeKey(): String = "download_new_mode"
    }

    private val downloadConfig = DownloadConfig()

    fun getDownloadConfig(): DownloadConfig = downloadConfig

    companion object {
        private val instance = NovelConfig()

        @JvmStatic
        fun getInstance(): NovelConfig = instance
    }
}
