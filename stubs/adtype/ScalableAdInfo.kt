// Stand-in for the ad SDK (not rebuilt): an ad that can be scaled, with its call-to-action icon
// and the matrix that places the icon.
package adtype

import adinfo.AdInfo
import android.graphics.Matrix

open class ScalableAdInfo @JvmOverloads constructor(title: String, loadable: Boolean = true, private var matrix: Matrix? = null) : AdInfo(title, loadable) {
    private var scale = 1f
    private var ctaIcon: String = "cta"
    private var iconMatrix: Matrix? = null

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun getScale(): Float = scale

    fun getCtaIcon(): String = ctaIcon

    fun getMatrix(): Matrix? = matrix

    fun getDefaultMatrix(): Matrix = Matrix().apply { setScale(scale, scale) }

    fun updateCtaIcon(icon: String, matrix: Matrix) {
        ctaIcon = icon
        iconMatrix = matrix
    }

    fun getIconMatrix(): Matrix? = iconMatrix
}
