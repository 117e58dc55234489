package continueread

/** Where a continue-reading reminder was asked for: the app's own schedule, or a push. */
enum class ContinueReadSource(val value: String) {
    /**
     * The value, not the enum name, is what is stored under the from key.
     */
    LOCAL("local"),
    FCM("fcm"),
}
