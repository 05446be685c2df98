/*
 * Sets up process-wide services when the app starts. It kills the process when packageName differs
 * from the expected name, then initializes Firebase, utilities, the Room database, logging, shared
 * preferences, analytics, remote config, activity tracking and ads, storing results in shared
 * holder objects. Remote config gets its settings first, then defaults parsed from an XML
 * resource, then a fetch-and-activate whose result goes to ConfigResultListener. Some steps check
 * a flag or a null holder first, so they run only once per process. Subclasses supply the expected
 * process name and the version code.
 */
package app

import android.app.Application
import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Build
import android.os.Process
import android.util.Log
import android.webkit.WebView
import analytics.AnalyticsHolder
import app.ads.AdBase
import app.ads.AdManager
import emu.core.EmuApplication
import emu.core.tags.TagLog
import lifecycle.ActivityTracker
import lifecycle.ActivityTrackerCallback
import prefs.GlobalSpUtil
import androidx.room.Room
import com.blankj.utilcode.util.Utils
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.lib.ads.AppOpenAdManager
import com.lib.firebase.config.RemoteConfigSettingsInit
import com.welnozo.db.AppDatabase
import com.welnozo.db.DBManager
import config.ConfigResultListener
import config.RemoteConfigHolder
import game.nes.emulator.prinonex.R
import java.io.IOException
import nostalgia.framework.utils.EmuUtils
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

abstract class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        // Stop when running under a package name other than the expected one
        if(!packageName.isNullOrBlank() && packageName != getMainProcessName()) {
            // A null or blank packageName skips this check; any other value that differs from
            // getMainProcessName() ends the process here.
            Process.killProcess(Process.myPid())
        }

        // Runs before the analytics and remote config calls below, which need an initialized
        // FirebaseApp.
        FirebaseApp.initializeApp(this)
        Utils.init(this)
        // The database name fixes the on-disk file, so changing it would make the app open a new,
        // empty database.
        DBManager.database = Room.databaseBuilder(this, AppDatabase::class.java, "prinonex.db").build()

        // The cast throws ClassCastException unless the concrete subclass also extends
        // EmuApplication; in debuggable builds every TagLog level is turned on.
        if (EmuUtils.isDebuggable(this as EmuApplication)) {
            TagLog.verboseEnabled = true
            TagLog.debugEnabled = true
            TagLog.infoEnabled = true
            TagLog.warnEnabled = true
            TagLog.errorEnabled = true
        }

        val verCode = getVersionCode()
        GlobalSpUtil.appContext = applicationContext
        // First start is detected by the absence of app_current_version, which is then written. A
        // fresh install with version 42 sees isFirstStart true, and every later launch sees false.
        if (GlobalSpUtil.sharedPreferences == null) {
            GlobalSpUtil.sharedPreferences = getSharedPreferences("global_shared_pref", Context.MODE_PRIVATE)
            GlobalSpUtil.isFirstStart = !GlobalSpUtil.getPrefs().contains("app_current_version")
            TagLog.d("GlobalSPUtil", "initAppFirstStart ${GlobalSpUtil.isFirstStart}")
            GlobalSpUtil.getPrefs().edit().putInt("app_current_version", verCode).apply()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The suffix built from the process name gives each process its own WebView data
            // directory; the call exists only from API 28.
            WebView.setDataDirectorySuffix("wb" + Application.getProcessName())
        }

        AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(this)

        val remoteConfig: FirebaseRemoteConfig = RemoteConfigHolder.remoteConfig
        // RemoteConfigSettingsInit is applied as a function to a fresh builder, so every settings
        // value comes from it.
        val settingsInit: (FirebaseRemoteConfigSettings.Builder) -> Unit = RemoteConfigSettingsInit
        val settingsBuilder = FirebaseRemoteConfigSettings.Builder()
        settingsInit(settingsBuilder)
        val settings = settingsBuilder.build()
        remoteConfig.setConfigSettingsAsync(settings)

        // Read remote config defaults from the key/value entries of the XML resource
        val configContext: Context = applicationContext
        // Collected entries become the remote config defaults; a later entry with the same key
        // replaces an earlier one.
        val defaults = HashMap<String, String>()
        var parser: XmlResourceParser? = null
        try {
            val resources = configContext.resources
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.")
            } else {
                val xml: XmlResourceParser = resources.getXml(R.xml.remote_config_defaults)
                parser = xml
                var eventType = xml.eventType
                var tagName: String? = null
                var key: String? = null
                var value: String? = null
                // Tracks the open tag, stores the text of key and value tags, and commits a pair
                // at each closing entry tag; for example,
                // <entry><key>a</key><value>b</value></entry> maps a to b.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.name
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.name == "entry") {
                            // An entry missing its key or its value is logged and skipped instead
                            // of being stored.
                            if (key != null && value != null) {
                                defaults[key] = value
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.")
                            }
                            // Reset after every entry so a key from one entry never pairs with a
                            // value from the next.
                            key = null
                            value = null
                        }
                        // Cleared on every closing tag so whitespace text between elements is not
                        // read as a key or value.
                        tagName = null
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        when (tagName) {
                            "key" -> key = xml.text
                            "value" -> value = xml.text
                            else -> Log.w("FirebaseRemoteConfig",
                                    "Encountered an unexpected tag while parsing the defaults XML.")
                        }
                    }
                    eventType = xml.next()
                }
            }
        } catch (ex: XmlPullParserException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", ex)
        } catch (ex: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", ex)
        } finally {
            parser?.close()
        }

        // Applied even after a parse error, using whatever entries were committed before it, so
        // the map may be empty.
        remoteConfig.setDefaultsAsync(defaults)

        // Fetch starts only after settings and defaults were submitted; ConfigResultListener
        // receives the task result.
        RemoteConfigHolder.remoteConfig.fetchAndActivate()
                .addOnCompleteListener(ConfigResultListener)

        val tracker = ActivityTracker
        // The flag on the shared tracker stops a second lifecycle callback from being registered
        // for it.
        if (!tracker.registered) {
            tracker.registered = true
            registerActivityLifecycleCallbacks(ActivityTrackerCallback(tracker))
        }

        val adConfig = AdBase()
        // Mobile ads initialization
        MobileAds.initialize(this)

        // Only the first pass creates the app-open manager, with the AdBase built above, and
        // starts its first ad fetch.
        if(AdManager.appOpenAdManager == null){
            val openAdManager = AppOpenAdManager(this, adConfig)
            AdManager.appOpenAdManager = openAdManager
            openAdManager.fetchAd()
        }
    }

    /**
     * The returned name is compared with packageName at startup; getVersionCode supplies the value
     * written to app_current_version.
     */
    abstract fun getMainProcessName(): String?
    abstract fun getVersionCode(): Int
}
