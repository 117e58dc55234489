/*
 * Shows a full-width, bottom-anchored prompt about opening notifications, with a looping Lottie
 * icon. launch starts it from the application context. onCreate turns off the enter transition,
 * removes the title bar, sizes and pins the window and styles both texts. onResume makes the
 * status bar transparent and replays the icon, and onStop pauses it. Back, the close handler and a
 * touch outside all finish it, and finish turns off the exit transition.
 */
package com.teltatra.novel.push.permission

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import t8.AppContext
import com.teltatra.framework.base.ActivityBase
import com.teltatra.kibo.animation.lottie.KBLottieAnimationView
import com.teltatra.kibo.fonts.TypefaceManager
import notifyres.LayoutIds
import notifyres.ViewIds

class OpenNotificationActivity : ActivityBase() {

    var mContext: Context? = null
    var mIconAnim: KBLottieAnimationView? = null

    companion object {
        @JvmStatic
        fun launch() {
            val context = AppContext.getContext()
            val intent = Intent(context, OpenNotificationActivity::class.java)
            // The new-task flag lets the start succeed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private fun hideActionBar() {
        try {
            // requestFeature throws once content has been set, so hideActionBar has to run before
            // setContentView in onCreate.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            actionBar?.hide()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun makeStatusBarTransparent() {
        try {
            with(window) {
                val v: View = this.decorView
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // Lays content out behind the status bar and keeps the layout stable when the
                // system bars change.
                v.systemUiVisibility =
                    v.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                statusBarColor = Color.TRANSPARENT
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initIconAnimation() {
        mIconAnim = KBLottieAnimationView(mContext)
        val lottieView = findViewById<KBLottieAnimationView>(ViewIds.iconAnim)
        lottieView.setAnimation("anim_src_guide_open_notify/anim.json")
        lottieView.loop(true)
        lottieView.playAnimation()
        mIconAnim = lottieView
    }

    override fun finish() {
        super.finish()
        this.overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        finish()
    }

    fun onClickClose(v: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so that the activity opens without a transition animation.
        this.overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)

        setFinishOnTouchOutside(true)
        mContext = this
        hideActionBar()

        // Full width with content height, which together with BOTTOM gravity shows the activity as
        // a bottom sheet.
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        if (window != null) {
            val wlp = window.attributes
            wlp?.gravity = Gravity.BOTTOM
            window.attributes = wlp
        }

        setContentView(LayoutIds.openNotification)

        val tv = findViewById<TextView>(ViewIds.titleText)
        tv?.typeface = TypefaceManager.getTypeface()

        val btn = findViewById<TextView>(ViewIds.actionText)
        btn?.typeface = TypefaceManager.getTypeface()
        initIconAnimation()
    }

    override fun onResume() {
        super.onResume()
        makeStatusBarTransparent()

        // Replays the animation on every resume after onStop has paused it. On first creation,
        // initIconAnimation has already started it.
        mIconAnim?.let {
            it.playAnimation()
        }
    }

    override fun onStop() {
        super.onStop()
        mIconAnim?.let {
            it.pauseAnimation()
        }
    }
}
