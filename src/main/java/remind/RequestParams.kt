/*
 * Posts a notification that, when tapped, opens MainActivity with a URI and extras naming the
 * book, its chapter and the source. send creates the channel, builds the notification with the
 * intent from pendingIntent, posts it and marks the book as shown. It then reports the outcome to
 * the callback. A failure to create the pending intent is logged and reported as false.
 */
package remind

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.teltatra.novel.MainActivity
import com.teltatra.novel.R
import com.teltatra.novel.recent.CreatePendingIntentFailException
import continueread.ContinueReadSource
import continueread.IntentKeys
import kq.Logger
import state.ContinueReadState
import t8.AppContext
import yk.AccountEvent

/**
 * Posts the continue-reading notification of a book, which opens the reader at its chapter; the
 * callback hears when the send ends.
 */
object RequestParams {
    const val CHANNEL = "continue_read"
    /**
     * Used both as the notification id and as the pending intent request code, so a new send
     * replaces the earlier notification and its intent.
     */
    const val NOTIFICATION_ID = 1001

    fun interface Callback {
        fun onSendEnd(sent: Boolean)
    }

    @JvmStatic
    fun send(book: AccountEvent, source: ContinueReadSource, callback: Callback) {
        val context = AppContext.getContext()
        // Only CreatePendingIntentFailException is caught here; any other exception leaves send
        // without calling the callback.
        val sent = try {
            val manager = context.getSystemService(NotificationManager::class.java)
            // NotificationManager accepts a channel id that already exists, so this can run on
            // every send.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.continue_read_channel), NotificationManager.IMPORTANCE_DEFAULT))
            val notification = NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.action_icon)
                .setContentTitle(context.getString(R.string.continue_read_title, book.title.orEmpty()))
                .setContentText(context.getString(R.string.continue_read_text, book.chapter.orEmpty()))
                .setContentIntent(pendingIntent(context, book, source))
                .setAutoCancel(true)
                .build()
            manager.notify(NOTIFICATION_ID, notification)
            // This runs only after notify returns, so a failed send is never recorded as shown.
            ContinueReadState.onShown(book.bookId)
            true
        } catch (e: CreatePendingIntentFailException) {
            Logger.logError(e)
            false
        }
        callback.onSendEnd(sent)
    }

    private fun pendingIntent(context: Context, book: AccountEvent, source: ContinueReadSource): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
            .setData(Uri.parse("novelup://novel/open?id=${book.bookId}&index=${book.chapterIndex}"))
            .putExtra("ChannelID", CHANNEL)
            .putExtra(IntentKeys.getBookIdKey(), book.bookId)
            .putExtra(IntentKeys.getChapterIdKey(), "${book.bookId}/${book.chapterIndex}")
            .putExtra(IntentKeys.getFromKey(), source.value)
        // Both a runtime failure and a null result become CreatePendingIntentFailException, which
        // send catches and reports as false.
        return try {
            // FLAG_UPDATE_CURRENT refreshes the extras of a pending intent left by an earlier
            // send.
            PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } catch (e: RuntimeException) {
            throw CreatePendingIntentFailException("no pending intent for ${book.bookId}: $e")
        } ?: throw CreatePendingIntentFailException("no pending intent for ${book.bookId}")
    }
}
