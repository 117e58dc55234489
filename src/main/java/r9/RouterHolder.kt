package r9

import android.content.Intent
import ld.ActivityTarget

/** Hands an intent to the target that opens it. */
class RouterHolder {
    fun route(target: ActivityTarget, intent: Intent) {
        // The target decides how the intent opens; this only forwards it.
        target.open(intent)
    }

    companion object {
        @JvmStatic
        val instance = RouterHolder()
    }
}
