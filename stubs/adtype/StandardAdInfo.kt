// Stand-in for the ad SDK (not rebuilt): the standard kind of ad.
package adtype

import adinfo.AdInfo

open class StandardAdInfo @JvmOverloads constructor(title: String, loadable: Boolean = true) : AdInfo(title, loadable)
