/*
 * Gives the app's id on this device through one shared instance. The first call makes a random id
 * and stores it in the preferences.
 */
package com.teltatra.basicinfo.guid

import android.content.Context
import t8.AppContext
import java.util.UUID

/** The app's id on this device, made once and kept. */
class GuidManager private constructor() {
    fun getGuid(): String {
        val prefs = AppContext.getContext().getSharedPreferences("guid", Context.MODE_PRIVATE)
        // A UUID without its dashes is 32 hex characters; later calls read the stored value.
        return prefs.getString("guid", null) ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("guid", it).apply() }
    }

    companion object {
        private val instance = GuidManager()

        @JvmStatic
        fun getInstance(): GuidManager = instance
    }
}
