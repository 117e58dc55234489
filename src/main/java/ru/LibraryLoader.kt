package ru

import android.content.Context

object LibraryLoader {
    /** Loads the native library by name; throws UnsatisfiedLinkError when it is missing. */
    @JvmStatic
    fun load(context: Context, name: String) {
        // The name has no "lib" prefix or ".so" suffix.
        System.loadLibrary(name)
    }
}
