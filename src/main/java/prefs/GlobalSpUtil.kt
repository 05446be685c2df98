package prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import java.util.UUID

/**
 * App-wide preferences ("global_shared_pref"), opened by BaseApplication at start.
 */
@SuppressLint("StaticFieldLeak")
object GlobalSpUtil {
    lateinit var appContext: Context
    var sharedPreferences: SharedPreferences? = null
    var isFirstStart = false
    var androidId = ""

    fun getPrefs(): SharedPreferences = sharedPreferences!!

    /**
     * The device's ANDROID_ID, or a random id where the device gives none.
     */
    fun createAndroidId(): String =
        Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
            .takeUnless { it.isNullOrEmpty() } ?: UUID.randomUUID().toString()
}
