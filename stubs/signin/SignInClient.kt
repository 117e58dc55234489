// Stand-in for the sign-in service behind account login (a service that is not rebuilt): it signs
// this device's one local user in at once, with no network. The user's id is made at the first
// sign-in and kept in the preferences "signin", so every sign-in on the device gives the same account.
package signin

import android.content.Context
import java.util.UUID

object SignInClient {
    class Account(val id: String, val name: String)

    @JvmStatic
    fun signIn(context: Context, callback: (Account) -> Unit) {
        val prefs = context.getSharedPreferences("signin", Context.MODE_PRIVATE)
        val id = prefs.getString("id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).apply() }
        callback(Account(id, "Reader ${id.take(4)}"))
    }
}
