package gg

/** An item of a list: its type, its data, a key that names it and one that changes with its content. */
class AppConfigResponse<T>(val type: Int, val data: T, val key: String, val contentKey: String) {
    companion object {
        /**
         * The type that every item of a list carries; always 0.
         */
        @JvmStatic
        fun itemType(): Int = 0
    }
}
