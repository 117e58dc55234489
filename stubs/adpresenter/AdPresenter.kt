// Stand-in for the ad SDK (not rebuilt): shows one ad in a screen: its title over a plain
// placeholder image. loadAd answers whether the ad can show; back goes to the presenter first.
package adpresenter

import adinfo.AdInfo
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

abstract class AdPresenter(protected val activity: Activity) {
    private var content: View? = null
    var backPresses = 0
        private set

    open fun loadAd(adInfo: AdInfo): Boolean {
        if (!adInfo.loadable) return false
        content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(activity).apply { text = adInfo.title })
            addView(ImageView(activity).apply { setImageDrawable(ColorDrawable(Color.GRAY)) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300))
        }
        return true
    }

    fun getContentView(): View? = content

    /** The first back is the presenter's own (it closes the ad's detail); later ones close the screen. */
    open fun onBackPressed(): Boolean = backPresses++ == 0

    open fun onPause() {}

    open fun onResume() {}

    open fun destroy() {
        content = null
    }
}
