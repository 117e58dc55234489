package badge

/** Work that runs once when the settings move from one version to a higher one. */
abstract class VersionTask(val fromVersion: Int, val toVersion: Int) : Runnable
