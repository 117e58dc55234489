package com.teltatra.novel.launch

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.teltatra.novel.MainActivity
import novelserver.NovelServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * README's start command (not a test): starts the novel server stand-in on its default port and
 * the app under Robolectric with the URL given as
 * -Durl (default novelup://home), prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun launch() {
        // A blank -Durl counts as unset, so the home URL opens.
        val url = System.getProperty("url")?.takeIf { it.isNotBlank() } ?: MainActivity.HOME_URL
        NovelServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get()
        // past the splashes, which go after two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val decor = activity.window.decorView
        // Lays the window out at a fixed 480 by 800 so the text dump and the picture do not depend
        // on the host display.
        decor.measure(MeasureSpec.makeMeasureSpec(WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(HEIGHT, MeasureSpec.EXACTLY))
        decor.layout(0, 0, WIDTH, HEIGHT)
        println("Screen of $url:")
        printTexts(decor)
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder has to exist
        // already or opening the stream throws.
        val file = File("target/screen.png")
        // The quality of 100 is ignored for PNG, which is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath}")
        NovelServer.stop()
    }

    private fun printTexts(view: View) {
        // A hidden view is skipped with all its children, so only what can be seen is listed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}${if (view.isSelected) "  [selected]" else ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    companion object {
        const val WIDTH = 480
        const val HEIGHT = 800
    }
}
