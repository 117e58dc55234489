package player

/** How the TTS player is opened: from where (source), and whether it starts speaking. */
class OpenRequest {
    /**
     * Where the player was opened from; 0 when not set.
     */
    var source = 0
    var autoPlay = false
}
