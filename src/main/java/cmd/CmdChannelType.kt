package cmd

/** The channel types of push commands. */
object CmdChannelType {
    /** A new comment message. */
    @JvmStatic
    fun normalMessageType(): Int = 1

    /** A command named by its channel name. */
    @JvmStatic
    fun getType(): Int = 2
}
