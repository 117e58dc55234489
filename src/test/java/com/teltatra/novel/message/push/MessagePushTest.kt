/*
 * Sends command pushes and launch intents into the app under Robolectric and checks what follows:
 * a comment sync that shows the Me tab badge, an analytics log line for a message intent, and
 * badge observers fed by counting events. push() broadcasts a CmdMessage of the given type to the
 * app's own package and then idles the main looper, so receivers run before the assertions.
 */
package com.teltatra.novel.message.push

import android.content.Intent
import android.net.Uri
import android.os.Looper
import badge.BadgeObserver
import badge.BadgeRegistry
import b9.ServiceManager
import bn.StoragePaths
import cmd.CmdChannelType
import com.teltatra.account.IAccountService
import com.teltatra.kibo.drawable.BadgeDrawable
import com.teltatra.novel.MainActivity
import com.teltatra.novel.business.NovelLibraryBusiness
import com.teltatra.novel.me.tab.MeTabView
import com.teltatra.push.data.CmdMessage
import com.tencent.common.manifest.EventMessage
import da.WindowController
import home.HomePage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import p10.EventBus
import xc.AccountManager
import testing.NovelServerRule
import testing.viewsOf

@RunWith(RobolectricTestRunner::class)
class MessagePushTest {
    @get:Rule
    val server = NovelServerRule()

    private val context = RuntimeEnvironment.getApplication()

    private fun push(type: Int) {
        // setPackage limits the broadcast to this app's receivers.
        context.sendBroadcast(Intent(CmdMessage.ACTION).setPackage(context.packageName).putExtra(CmdMessage.EXTRA_TYPE, type))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNormalMessagePushSyncsTheLoggedInUserAndItsUnreadCommentsShowTheMeTabBadge() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Keeps the home page's first Me tab view, whose image's foreground is read as the badge.
        val tab = (WindowController.getInstance().topPage as HomePage).view.viewsOf<MeTabView>().first()
        AccountManager.instance.startLogin(context)
        // The comment file path depends on the uid of the account that is logged in, so it is
        // built after login.
        val file = StoragePaths.commentFile(ServiceManager.getService(IAccountService::class.java)!!.accountInfo.uid)

        // A push of the plain type is expected to sync nothing: after 300 ms the file is still
        // missing and the badge is hidden.
        push(CmdChannelType.getType())
        Thread.sleep(300)
        assertFalse(file.exists())
        assertFalse((tab.imageView.foreground as BadgeDrawable).shown)

        push(CmdChannelType.normalMessageType())
        // The sync finishes off the main thread, so this loop alternates 20 ms sleeps with looper
        // idles for up to 10 s until the badge shows.
        val deadline = System.currentTimeMillis() + 10_000
        while (!(tab.imageView.foreground as BadgeDrawable).shown && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(file.exists())
        assertTrue((tab.imageView.foreground as BadgeDrawable).shown)
    }

    @Test
    fun aNormalMessageIntentIsReportedWithItsBookId() {
        // Runs once with a book id and once with a null extra; the logged line should end with the
        // id, or with nothing after book_id=.
        for ((bookId, reported) in listOf("42" to "nvl_0154 book_id=42", null to "nvl_0154 book_id=")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("novelup://home")).putExtra("ChannelID", "normal_message").putExtra("book_id", bookId)
            Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            // Each launch is expected to log its line last under the analytics tag, so last()
            // reads the line from this launch.
            assertEquals(reported, ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg)
        }
    }

    @Test
    fun countingEventsShowCountsAndMarksFollowTheirTags() {
        val shown = ArrayList<String>()
        val observer = object : BadgeObserver {
            override fun onBadgeHide(tag: String) { shown.add("$tag hidden") }
            override fun onCountingBadgeShow(tag: String, num: Int) { shown.add("$tag $num") }
            override fun onMarkClassBadgeShow(tag: String) { shown.add("$tag mark") }
        }
        BadgeRegistry.register("badge_tab_library", observer)
        BadgeRegistry.register("badge_tab_content_settings", observer)
        EventBus.getDefault().emit(EventMessage("badge_event_chapter_count", 4))
        EventBus.getDefault().emit(EventMessage("badge_event_fonts_count", 2))
        EventBus.getDefault().emit(EventMessage("badge_event_fonts_count", 0))
        // Registering hides each tag first; a chapter count of 4 shows 4 on the library tag, a
        // fonts count of 2 shows only a mark on the settings tag, and a count of 0 hides it again.
        assertEquals(listOf("badge_tab_library hidden", "badge_tab_content_settings hidden", "badge_tab_library 4",
            "badge_tab_content_settings mark", "badge_tab_content_settings hidden"), shown)

        // After one instance's list is cleared, a new instance is still expected to follow the
        // chapter count event.
        NovelLibraryBusiness().getFollowCountingEvents()!!.clear()
        assertEquals(listOf("badge_event_chapter_count"), NovelLibraryBusiness().getFollowCountingEvents())
    }
}
