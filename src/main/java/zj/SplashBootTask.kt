package zj

import com.teltatra.novel.R
import splashad.SplashTask

/** The preferences splash, shown like the ad splash with its own text. */
class SplashBootTask : SplashTask("splash_preferences", R.string.splash_preferences)
