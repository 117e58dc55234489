// Stand-in for the ad SDK (not rebuilt): the reporter of the touches on an ad; it counts them.
package adreport

import android.view.MotionEvent

open class AdClickBackReporter {
    var touches = 0
        private set

    open fun onTouch(event: MotionEvent) {
        touches++
    }
}
