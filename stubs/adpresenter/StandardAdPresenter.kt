// Stand-in for the ad SDK (not rebuilt): the presenter of standard ads.
package adpresenter

import android.app.Activity

class StandardAdPresenter(activity: Activity) : AdPresenter(activity)
