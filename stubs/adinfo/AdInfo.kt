// Stand-in for the ad SDK (an ad service is not rebuilt): an ad as the SDK hands it over, its
// title and whether it can show; no network, no tracking.
package adinfo

open class AdInfo(val title: String, val loadable: Boolean = true)
