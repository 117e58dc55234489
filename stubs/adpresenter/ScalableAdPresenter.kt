// Stand-in for the ad SDK (not rebuilt): the presenter of scalable ads, with the touch reporter.
package adpresenter

import adreport.AdClickBackReporter
import android.app.Activity

class ScalableAdPresenter(activity: Activity, val reporter: AdClickBackReporter?) : AdPresenter(activity)
