package adstat

/** An ad shown to the user, by the name of its placement. */
class ExposureEvent(val name: String)
