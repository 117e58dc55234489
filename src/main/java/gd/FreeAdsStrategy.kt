package gd

import android.os.SystemClock
import com.teltatra.novel.ad.free.AdsFreeManager

/** Ads are off for the configured free time from the start. */
class FreeAdsStrategy : AdsStrategy {
    private var end = 0L

    override fun start() {
        // elapsedRealtime ignores clock changes. 600 free seconds gives an end 600000 ms from now.
        end = SystemClock.elapsedRealtime() + AdsFreeManager.freeTimeSeconds * 1000L
    }

    override fun isActive(): Boolean = SystemClock.elapsedRealtime() < end
}
