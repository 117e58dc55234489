// Stand-in for the device's advertising id service (a device service is not rebuilt): it answers
// the id of a device whose user limits ad tracking, all zeros.
package advertising

class GaidProvider private constructor() {
    fun getGaid(): String = "00000000-0000-0000-0000-000000000000"

    companion object {
        private val instance = GaidProvider()

        @JvmStatic
        fun getInstance(): GaidProvider = instance
    }
}
