// Stand-in for the ad SDK (not rebuilt): the basic kind of ad.
package adtype

import adinfo.AdInfo

open class BasicAdInfo @JvmOverloads constructor(title: String, loadable: Boolean = true) : AdInfo(title, loadable)
