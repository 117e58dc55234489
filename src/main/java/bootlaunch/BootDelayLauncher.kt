package bootlaunch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.teltatra.novel.MainActivity

object BootDelayLauncher {
    /** Starts the main activity in a new task with the extras. */
    @JvmStatic
    fun launch(context: Context, extras: Bundle) {
        // NEW_TASK lets a context that is not an activity, such as the application, start it.
        val intent = Intent(context, MainActivity::class.java)
            .putExtras(extras)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
