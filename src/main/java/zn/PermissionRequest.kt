package zn

/** Hears how a notification-permission request went: 0 asked at run time, 1 nothing could be shown, 2 the guide shown. */
fun interface PermissionRequest {
    /**
     * result is one of the codes 0, 1 or 2 described above.
     */
    fun onResult(result: Int)
}
