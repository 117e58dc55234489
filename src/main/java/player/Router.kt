package player

import android.speech.tts.TextToSpeech
import da.PageManager
import oe.NovelContentPage
import t8.AppContext

/** Opens the TTS player on the reader's current page: with autoPlay, Android's text-to-speech reads it. */
object Router {
    private var speech: TextToSpeech? = null

    @JvmStatic
    fun open(request: OpenRequest) {
        // Only a NovelContentPage is read; on any other page nothing happens.
        val page = PageManager.getInstance().currentPage as? NovelContentPage ?: return
        val text = page.getText()
        // The earlier engine is shut down first, so only one is active.
        speech?.shutdown()
        // Speaking waits for the engine's init callback; QUEUE_FLUSH drops anything queued.
        speech = TextToSpeech(AppContext.getContext()) { status ->
            if (request.autoPlay && status == TextToSpeech.SUCCESS) speech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "novel_tts")
        }
    }
}
