package wallet

import android.content.Context
import t8.AppContext

/** The wallet: the balance of coins that unlock chapters; it starts at 0 and only a purchase adds to it. */
object ReadConfig {
    private fun prefs() = AppContext.getContext().getSharedPreferences("wallet", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBalance(): Long = prefs().getLong("balance", 0L)

    @JvmStatic
    fun setBalance(balance: Long) {
        // apply writes to disk later, but a read right after already sees the new balance.
        prefs().edit().putLong("balance", balance).apply()
    }
}
