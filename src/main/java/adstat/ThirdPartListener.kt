package adstat

/** Told of each ad exposure. */
interface ThirdPartListener {
    fun onAdExposure(ev: ExposureEvent)
}
