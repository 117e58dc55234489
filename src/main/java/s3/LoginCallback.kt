package s3

/** Hears how an account action (AccountKeys) ended, with the account it left. */
fun interface LoginCallback {
    /**
     * action is one of AccountKeys' keys: login, logout or cancel.
     */
    fun onResult(action: Int, info: AccountInfo)
}
