package bn

import t8.AppContext
import java.io.File

/** Where the app keeps its files. */
object StoragePaths {
    /** The cached comment messages of a user. */
    @JvmStatic
    fun commentFile(uid: String): File = File(AppContext.getContext().filesDir, "comments/$uid")
}
