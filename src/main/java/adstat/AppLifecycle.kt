package adstat

/** Passes the ad exposures that the ad code reports to the registered listeners. */
object AppLifecycle {
    /**
     * Ordered set: a listener registered twice is told once, and listeners hear in the order they
     * registered.
     */
    private val listeners = LinkedHashSet<ThirdPartListener>()

    fun register(listener: ThirdPartListener) {
        listeners.add(listener)
    }

    fun reportExposure(event: ExposureEvent) {
        listeners.forEach { it.onAdExposure(event) }
    }
}
