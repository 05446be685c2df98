/*
 * Lets page script log analytics events. Each overload checks the event name, packs its parameters
 * into a Bundle of strings, passes it to AnalyticsHolder.analytics.logEvent and writes an info
 * line under the AnalyticsMgr tag. A call with a null or blank name is dropped with a warning
 * under TG. The overloads differ only in where the parameters come from: a fixed "main" key, one
 * or two key/value pairs, or a JSON object. No state is kept between calls.
 */
package verygood.lib.web.js

import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.ads.AppUtils as JsonHelper
import analytics.AnalyticsHolder
import emu.core.tags.TagLog as AppLog
import java.io.Serializable

class AnalyticsBridge : Serializable {

    @JavascriptInterface
    fun event(name: String?) {
        if (name.isNullOrBlank()) {
            AppLog.w(TG, "event1 name=null")
            return
        }
        val bundle = Bundle()
        // The no-value form still sends a "main" entry, set to an empty string, so it has the same
        // parameter key as the one-value form.
        bundle.putString("main", "")
        AnalyticsHolder.analytics.logEvent(name, bundle)
        val msg = StringBuilder("event ").append(name)
            .append(':').append("").toString()
        AppLog.i("AnalyticsMgr", msg)
    }

    @JavascriptInterface
    fun event(name: String?, value: String?) {
        if (name.isNullOrBlank()) {
            AppLog.w(TG, "event1 name=$name")
            return
        }
        // A null value drops the whole event with a warning, while an empty string is still
        // logged.
        if (value == null) {
            AppLog.w(TG, "event2 value=null")
            return
        }
        val bundle = Bundle()
        bundle.putString("main", value)
        AnalyticsHolder.analytics.logEvent(name, bundle)
        val msg = StringBuilder("event ").append(name)
            .append(':').append(value).toString()
        AppLog.i("AnalyticsMgr", msg)
    }

    @JavascriptInterface
    fun event(name: String?, k1: String?, v1: String?) {
        if (name.isNullOrBlank()) {
            AppLog.w(TG, "event1 name=$name")
            return
        }
        // Unlike the single-value form, a null key or value drops the event without any warning.
        if (k1 == null || v1 == null) {
            return
        }
        val map = mapOf(k1 to v1)
        val bundle = Bundle()
        map.forEach { entry ->
            val k = entry.key
            val v = entry.value
            // An empty key is skipped but the event is still logged, so k1 = "" with v1 = "x" logs
            // the name with an empty bundle.
            if (!TextUtils.isEmpty(k)) {
                bundle.putString(k, v.toString())
            }
        }
        AnalyticsHolder.analytics.logEvent(name, bundle)
        val msg = StringBuilder("event ").append(name)
            .append(':').append(map).toString()
        AppLog.i("AnalyticsMgr", msg)
    }

    @JavascriptInterface
    fun event(name: String?, k1: String?, v1: String?, k2: String?, v2: String?) {
        if (name.isNullOrBlank()) {
            AppLog.w(TG, "event1 name=$name")
            return
        }
        if (k1 == null || v1 == null || k2 == null || v2 == null) {
            return
        }
        // If k1 equals k2, mapOf keeps the later pair, so ("e", "a", "1", "a", "2") logs only a=2.
        val map = mapOf(k1 to v1, k2 to v2)
        val bundle = Bundle()
        map.forEach { entry ->
            val k = entry.key
            val v = entry.value
            if (!TextUtils.isEmpty(k)) {
                bundle.putString(k, v.toString())
            }
        }
        AnalyticsHolder.analytics.logEvent(name, bundle)
        val msg = StringBuilder("event ").append(name)
            .append(':').append(map).toString()
        AppLog.i("AnalyticsMgr", msg)
    }

    @JavascriptInterface
    fun eventJson(name: String?, json: String?) {
        if (name.isNullOrBlank()) {
            AppLog.w(TG, "eventJson1 name=null")
            return
        }
        if (json == null) {
            AppLog.w(TG, "eventJson2 json=null")
            return
        }
        try {
            val map = JsonHelper.fromJson(json, MutableMap::class.java)
            // A null result from the helper drops the event with a warning that shows the raw
            // JSON.
            if (map == null) {
                AppLog.w(TG, "eventJson3 map=null json=$json")
                return
            }
            @Suppress("UNCHECKED_CAST")
            val params = map as Map<String, Any>
            val bundle = Bundle()
            params.forEach { entry ->
                val k = entry.key
                val v = entry.value
                if (!TextUtils.isEmpty(k)) {
                    // Every value is stored through toString, so nested objects and numbers reach
                    // analytics as strings, not as typed values.
                    bundle.putString(k, v.toString())
                }
            }
            AnalyticsHolder.analytics.logEvent(name, bundle)
            AppLog.i("AnalyticsMgr", "event $name:$params")
        } catch (ex: Throwable) {
            AppLog.e(TG, "eventJson", ex)
        }
    }

    companion object {
        private const val TG = "AnalyticsBridge"
    }
}
