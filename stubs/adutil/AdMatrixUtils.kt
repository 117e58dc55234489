// Stand-in for the ad SDK (not rebuilt): its matrix helper.
package adutil

import android.graphics.Matrix

object AdMatrixUtils {
    /** The matrix, scaled further by the factor. */
    @JvmStatic
    fun scale(matrix: Matrix, scale: Float): Matrix = Matrix(matrix).apply { postScale(scale, scale) }
}
