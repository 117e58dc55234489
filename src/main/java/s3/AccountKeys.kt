package s3

/** The account actions: the login dialog's buttons are tagged with them, and listeners hear them. */
class AccountKeys private constructor() {
    /**
     * Keys 1 to 3 must stay distinct; buttons and listeners compare them.
     */
    fun loginKey(): Int = 1

    fun logoutKey(): Int = 2

    fun cancelKey(): Int = 3

    companion object {
        @JvmStatic
        val instance = AccountKeys()
    }
}
