package app

import android.app.Application
import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Build
import android.os.Process
import android.os.RemoteException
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
import com.blankj.utilcode.util.Utils
import com.google.firebase.analytics.FirebaseAnalytics
import com.lib.ads.AppOpenAdManager
import com.lib.firebase.config.`RemoteConfigMgr$init$1`
import config.ConfigResultListener
import config.RemoteConfigHolder
import e.d.b.c.a.z.a.m2
import e.d.b.c.a.z.a.n2
import e.d.b.c.a.z.a.o2
import e.d.b.c.a.z.a.u
import e.d.b.c.g.a.bb0
import e.d.b.c.g.a.ct
import e.d.b.c.g.a.nb0
import e.d.b.c.g.a.rr
import e.d.b.c.g.a.y10
import e.d.d.h_2
import e.d.d.w.j_2
import e.d.d.w.k_2
import game.nes.emulator.prinonex.R
import java.io.IOException
import java.util.Objects
import nostalgia.framework.utils.EmuUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

abstract class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        // Stop when running under a package name other than the expected one
        if(!packageName.isNullOrBlank() && packageName != getMainProcessName()) {
            // A blank package name skips this check. A null getMainProcessName result always
            // differs from a non-blank name, so that process is killed.
            Process.killProcess(Process.myPid())
        }

        h_2.e(this)
        Utils.init(this)

        // This cast throws ClassCastException unless the concrete application extends
        // EmuApplication.
        if (EmuUtils.e(this as EmuApplication)) {
            TagLog.verboseEnabled = true
            TagLog.debugEnabled = true
            TagLog.infoEnabled = true
            TagLog.warnEnabled = true
            TagLog.errorEnabled = true
        }

        val verCode = getVersionCode()
        GlobalSpUtil.appContext = applicationContext
        // This block runs once per process. isFirstStart is true only if the version key was never
        // written, and it is written right after, so later launches read false.
        if (GlobalSpUtil.sharedPreferences == null) {
            GlobalSpUtil.sharedPreferences = getSharedPreferences("global_shared_pref", 0)
            GlobalSpUtil.isFirstStart = !GlobalSpUtil.requirePrefs().contains("app_current_version")
            TagLog.d("GlobalSPUtil", "initAppFirstStart ${GlobalSpUtil.isFirstStart}")
            GlobalSpUtil.requirePrefs().edit().putInt("app_current_version", verCode).apply()
        }

        // setDataDirectorySuffix exists from API 28 and must run before any WebView is created.
        // Adding the process name keeps each process's WebView data apart.
        if (Build.VERSION.SDK_INT >= 28) {
            WebView.setDataDirectorySuffix("wb" + Application.getProcessName())
        }

        AnalyticsHolder.firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val remoteConfig: j_2 = RemoteConfigHolder.remoteConfig
        // The settings builder is passed through the init lambda before the settings object is
        // built from it.
        val settingsInit: (k_2.b) -> Unit = `RemoteConfigMgr$init$1`.INSTANCE
        val settingsBuilder = k_2.b()
        settingsInit(settingsBuilder)
        val settings = k_2(settingsBuilder, null)
        e.d.b.c.d.m.m.a.d(remoteConfig.c, e.d.d.w.b(remoteConfig, settings))

        // Read remote config defaults from the key/value entries of the XML resource
        val configContext: Context = remoteConfig.a
        // Expected shape: entry elements, each with key and value children. Entries missing either
        // one are logged and skipped.
        val defaults = HashMap<String, String>()
        try {
            val resources = configContext.resources
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.")
            } else {
                val xml: XmlResourceParser = resources.getXml(R.xml.remote_config_defaults)
                var eventType = xml.eventType
                var tagName: String? = null
                var key: String? = null
                var value: String? = null
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.name
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.name == "entry") {
                            if (key != null && value != null) {
                                // A repeated key overwrites the earlier entry's value.
                                defaults[key] = value
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.")
                            }
                            // Cleared per entry so a missing tag cannot reuse the previous entry's
                            // text.
                            key = null
                            value = null
                        }
                        // Reset on every end tag so text between elements is not assigned to the
                        // last tag.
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
            // Entries read before the error stay in defaults and are still applied below.
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", ex)
        } catch (ex: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", ex)
        }

        val defaultsContainer: e.d.d.w.m.k_2? = try {
            // If this throws, no defaults container is applied at all.
            e.d.d.w.m.k_2(JSONObject(defaults as Map<*, *>), e.d.d.w.m.k_2.f, JSONArray(), JSONObject())
        } catch (ex: JSONException) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", ex)
            e.d.b.c.d.m.m.a.k(null)
            null
        }
        if (defaultsContainer != null) {
            remoteConfig.f.c(defaultsContainer).q(e.d.d.w.c_2.a_4)
        }

        val fetchHandler = RemoteConfigHolder.remoteConfig.g
        fetchHandler.e_4.b().k(fetchHandler.c, e.d.d.w.m.d_2(fetchHandler, 0L))
                .q(e.d.d.w.a.a_4)
                .b(ConfigResultListener)

        val tracker = ActivityTracker
        // The flag on the tracker object keeps the lifecycle callback from being registered twice.
        if (!tracker.registered) {
            tracker.registered = true
            registerActivityLifecycleCallbacks(ActivityTrackerCallback(tracker))
        }

        val adConfig = AdBase()
        // Mobile ads initialization
        val adsSettings = o2.a()
        // The flags checked here are set before any work starts, so this block runs at most once.
        synchronized(adsSettings.b) {
            if (!adsSettings.d && !adsSettings.e_4) {
                // Set before the try so a RemoteException below still prevents a second attempt.
                adsSettings.d = true
                try {
                    adsSettings.d(this)
                    adsSettings.c.e1(y10())
                    Objects.requireNonNull(adsSettings.f)
                    Objects.requireNonNull(adsSettings.f)
                } catch (ex: RemoteException) {
                    nb0.h("MobileAdsSettingManager initialization failed", ex)
                }
                rr.c(this)
                // Work goes to one of two executors only when its flag and the second check both
                // hold. Otherwise it runs on the calling thread and blocks onCreate.
                if (ct.a.e() as Boolean && u.d.c.a(rr.D7) as Boolean) {
                    nb0.b("Initializing on bg thread")
                    bb0.a.execute(m2(adsSettings, this, null))
                } else if (ct.b.e() as Boolean && u.d.c.a(rr.D7) as Boolean) {
                    bb0.b.execute(n2(adsSettings, this, null))
                } else {
                    nb0.b("Initializing on calling thread")
                    adsSettings.c(this, null, null)
                }
            }
        }

        // Created and first fetched once per process; later calls reuse the stored manager.
        if(AdManager.appOpenAdManager == null){
            val openAdManager = AppOpenAdManager(this, adConfig)
            AdManager.appOpenAdManager = openAdManager
            openAdManager.fetchAd()
        }
    }

    /**
     * Compared with packageName at startup; see the kill check in onCreate.
     */
    abstract fun getMainProcessName(): String?
    abstract fun getVersionCode(): Int
}
