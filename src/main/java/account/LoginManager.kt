package account

import android.content.Context
import on.ConfigReader
import t8.AppContext

/** The reader's ad switches and reading settings: the configuration, and the choices stored on the device. */
object LoginManager {
    /**
     * All the stored choices share the "reader" preference file.
     */
    private fun prefs() = AppContext.getContext().getSharedPreferences("reader", Context.MODE_PRIVATE)

    /**
     * Ads are on unless the configuration turns them off; the banner is off unless it turns it on.
     */
    @JvmStatic
    fun isAdEnabled(): Boolean = ConfigReader.getBoolean("reader_ad", true)

    @JvmStatic
    fun isBannerAdEnabled(): Boolean = ConfigReader.getBoolean("reader_banner_ad", false)

    /** The chosen price plan: how many chapters an unlock takes. */
    @JvmStatic
    fun setPriceOption(chapters: Int) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs().edit().putInt("price_option", chapters).apply()
    }

    /** The reading mode; 3 is the subscription mode. */
    @JvmStatic
    fun getReadMode(): Int = prefs().getInt("read_mode", 0)

    /**
     * True until a "prompt_shown" flag is stored as true.
     */
    @JvmStatic
    fun shouldShowPrompt(): Boolean = !prefs().getBoolean("prompt_shown", false)

    @JvmStatic
    fun shouldShowSubscribeTip(): Boolean = !prefs().getBoolean("subscribe_tip_shown", false)

    @JvmStatic
    fun getGuideShownCount(): Int = prefs().getInt("guide_shown", 0)
}
