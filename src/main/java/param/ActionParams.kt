package param

/** What a page action is made with: where it was opened from. */
class ActionParams(val from: Int = 0)
