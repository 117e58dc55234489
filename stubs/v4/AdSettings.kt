// Stand-in for the ad SDK (not rebuilt): its settings; the scale ratio of scalable ads (0: none).
package v4

object AdSettings {
    @JvmStatic
    var scaleRatio = 0f
}
