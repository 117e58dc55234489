package adstat

/** Told of each ad exposure. */
interface ThirdPartListener {
    /**
     * Called on whichever thread reports the exposure.
     */
    fun onAdExposure(event: ExposureEvent)
}
