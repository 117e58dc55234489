package s3

/** Hears the account: a login once its account sync is done, a logout, and the reported actions. */
interface AccountListener {
    fun onAccountChanged(info: AccountInfo)

    /**
     * Called after the login's account sync ends, not at the login itself.
     */
    fun onSyncFinished(event: Int, callback: LoginCallback, info: AccountInfo)

    fun onMessage(event: Int, callback: LoginCallback, msg: String)
}
