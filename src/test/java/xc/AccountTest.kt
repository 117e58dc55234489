/*
 * Drives the account pages under Robolectric. Each test starts MainActivity and logs out first. It
 * then opens pages by route URL and clicks views by their text, idling the main looper after each
 * step so queued UI work runs. The first test logs in through the dialog, checks that the account
 * page and the user center both show the user, and checks that logging out resets both. The second
 * checks the default dialog's texts, that Cancel and Log out report their keys to the listener,
 * and that onLoginRequired logs in and shows a toast.
 */
package xc

import aa.RouteBuilder
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import b9.ServiceManager
import com.teltatra.account.IAccountService
import com.teltatra.novel.MainActivity
import da.WindowController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import s3.AccountKeys
import testing.viewsOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var activity: Activity
    /**
     * Looked up on each use; the !! makes a missing registration fail the test at once.
     */
    private val service get() = ServiceManager.getService(IAccountService::class.java)!!

    @Before
    fun start() {
        // setup() takes the activity through create, start and resume before any route is
        // dispatched. Logging out afterwards makes each test begin signed out, whatever the
        // previous test left behind.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        service.logoutUser()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Dispatches the route, idles so the page is shown, and returns the view of the page now on
     * top.
     */
    private fun open(url: String): View {
        RouteBuilder.instance.route(url).dispatch()
        idle()
        return WindowController.getInstance().topPage.view
    }

    /**
     * Buttons are included, since Button extends TextView; the texts come in layout order, e.g.
     * [Account, Not logged in, Log in].
     */
    private fun texts(view: View) = view.viewsOf<TextView>().map { it.text.toString() }

    private fun click(view: View, text: String) {
        // single fails the test when no TextView, or more than one, has exactly this text, so a
        // duplicated label shows up as an error rather than a wrong click.
        view.viewsOf<TextView>().single { it.text.toString() == text }.performClick()
        idle()
    }

    /**
     * The decor view of the dialog shown last, so texts and clicks reach the dialog's views rather
     * than the page beneath.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun loginThroughTheDialogShowsTheUserOnBothPagesAndLogoutSignsOut() {
        val account = open("novelup://account")
        assertEquals(listOf("Account", "Not logged in", "Log in"), texts(account))
        click(account, "Log in")
        // The first click opened the login dialog; this one clicks the dialog's own Log in button.
        click(dialog(), "Log in")
        val user = "Logged in as ${service.accountInfo.name}"
        assertTrue(service.isLoggedIn)
        // The account page updates in place after login, without being reopened.
        assertEquals(listOf("Account", user, "Log out"), texts(account))
        val center = open("novelup://usercenter")
        assertEquals(listOf("Me", user), texts(center))

        // Logging out here must also update the user center, so both pages follow the one service
        // state.
        click(account, "Log out")
        assertFalse(service.isLoggedIn)
        assertEquals(listOf("Me", "Not logged in"), texts(center))
        assertEquals(listOf("Account", "Not logged in", "Log in"), texts(account))
    }

    @Test
    fun theDefaultDialogReportsCancelAndLogoutAndLoginRequiredLogsInWithAToast() {
        val heard = ArrayList<Int>()
        // Null title and message give the default texts checked next; the listener records only
        // the action code.
        service.showLoginDialog(activity, { action, _ -> heard.add(action) }, null, null)
        assertEquals(listOf("NovelUp", "Keep your library and reading progress on every device.", "Log in", "Log out", "Cancel"),
            texts(dialog()))
        click(dialog(), "Cancel")
        // Cancel reports exactly one action, the cancel key, and closes the dialog without logging
        // in.
        assertEquals(listOf(AccountKeys.instance.cancelKey()), heard)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(service.isLoggedIn)

        // Logs in with no dialog click. The toast's expected duration is 3000, which is neither
        // LENGTH_SHORT (0) nor LENGTH_LONG (1).
        service.onLoginRequired()
        assertTrue(service.isLoggedIn)
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast())
        assertEquals(3000, ShadowToast.getLatestToast().duration)

        // A given title and message replace the first two texts of the dialog.
        service.showLoginDialog(activity, { action, _ -> heard.add(action) }, "Sign in", "To comment")
        assertEquals(listOf("Sign in", "To comment"), texts(dialog()).take(2))
        click(dialog(), "Log out")
        // Only the last action is checked, because heard already holds the earlier cancel key.
        assertEquals(AccountKeys.instance.logoutKey(), heard.last())
        assertFalse(service.isLoggedIn)
    }
}
