package wallet

import com.tencent.common.manifest.EventMessage

/** Emitted when chapters are unlocked. */
class ReadEvent : EventMessage(NAME) {
    companion object {
        const val NAME = "event_read_chapters_unlocked"
    }
}
