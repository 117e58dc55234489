// Stand-in for the ad SDK (not rebuilt): the presenter of basic ads.
package adpresenter

import android.app.Activity

class BasicAdPresenter(activity: Activity) : AdPresenter(activity)
