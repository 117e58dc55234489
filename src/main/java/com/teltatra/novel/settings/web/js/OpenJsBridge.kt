/*
 * Lets page JavaScript read device and install identifiers as one JSON string through
 * getBrowserParam.
 */
package com.teltatra.novel.settings.web.js

import advertising.GaidProvider
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import com.teltatra.basicinfo.guid.GuidManager
import deviceinfo.QuaInfo
import org.json.JSONObject

@Keep
class OpenJsBridge {

    /**
     * 获取参数
     * {
     * qua2
     * guid
     * gaid
     * }
     */
    @JavascriptInterface
    fun getBrowserParam(): String? {
        // Any exception while reading an identifier or building the object makes the call return
        // null instead of a partial object, so the page must handle null.
        return try {
            val jsonObject = JSONObject()
            jsonObject.put(
                "qua2", QuaInfo.getQua2()
            )
            jsonObject.put("guid", GuidManager.getInstance().getGuid())
            jsonObject.put("gaid", GaidProvider.getInstance().getGaid())
            jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private const val TAG = "OpenJsBridge"
    }
}
