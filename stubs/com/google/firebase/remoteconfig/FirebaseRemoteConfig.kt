// Stand-in for Firebase Remote Config. The server is replaced by a local JSON object file whose
// path is the system property "remote.config.file": fetchAndActivate activates its values over the
// defaults; with no file the defaults stand. Values are read as in Firebase ("" / 0 / false when a
// key has none).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class FirebaseRemoteConfig private constructor() {
    private val defaults = ConcurrentHashMap<String, String>()
    private val activated = ConcurrentHashMap<String, String>()

    private var settings: FirebaseRemoteConfigSettings? = null

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        for ((key, value) in defaults) this.defaults[key] = value.toString()
        return Tasks.forResult(null)
    }

    /**
     * Activates the values of the config file; the result is whether any were activated.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val path = System.getProperty(CONFIG_FILE_PROPERTY) ?: return Tasks.forResult(false)
        return try {
            val json = JSONObject(File(path).readText())
            for (key in json.keys()) activated[key] = json.get(key).toString()
            Tasks.forResult(json.length() > 0)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    fun getString(key: String): String = activated[key] ?: defaults[key] ?: ""

    fun getLong(key: String): Long = getString(key).trim().toLongOrNull() ?: 0L

    fun getBoolean(key: String): Boolean = getString(key).trim().lowercase() in TRUE_VALUES

    companion object {
        const val CONFIG_FILE_PROPERTY = "remote.config.file"
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
