/*
 * Calls the JavaScript bridges a page sees, namely MainBridge, AdsBridge (registered as GGBridge)
 * and AnalyticsBridge, directly on the objects registered with the WebView shadow. bridge opens a
 * new page and keeps it in page, so received and later checks always read the latest page opened.
 * received advances main-thread time, then parses the last callbackFromNative call for the numeric
 * result the page would get. resetAppState runs before each test so saved preferences and other
 * shared app state start clean.
 */
package verygood.lib.web.js

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.Intent
import android.os.Looper
import android.webkit.JavascriptInterface
import com.welnozo.activity.DLActivity
import com.welnozo.activity.MainActivity
import android.view.View
import analytics.AnalyticsHolder
import com.google.android.gms.ads.MobileAds
import com.welnozo.lists.resetAppState
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import p.web.hybrid.GAME
import p.web.hybrid.WebActivity
import p.web.hybrid.openWeb
import prefs.GlobalSpUtil
import verygood.lib.web.CommonWebActivity
import verygood.lib.web.GameWebActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BridgesTest {
    private lateinit var page: WebActivity
    /**
     * Each call opens a fresh page and replaces page, defaulting to GameWebActivity.
     */
    private fun <T> bridge(name: String, cls: Class<out WebActivity> = GameWebActivity::class.java): T {
        page = openWeb(cls, GAME)
        @Suppress("UNCHECKED_CAST")
        return shadowOf(page.webView).getJavascriptInterface(name) as T
    }

    /** The result the page's callbackFromNative(cb, json) receives after [ms] of main-thread time. */
    private fun received(cb: String, ms: Long = 0): Int {
        // The ms argument advances main-thread time so delayed results, such as ad loads, can
        // arrive before the last script is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        val js = shadowOf(page.webView).lastEvaluatedJavascript
        // Captures the second argument as a JS string literal. JSONTokener unquotes it to the JSON
        // text, whose "result" is returned: callbackFromNative("b","{\"result\":1}") gives 1.
        val arg = Regex("""^javascript:callbackFromNative\("$cb",(".*")\)$""").find(js)!!.groupValues[1]
        return JSONObject(JSONTokener(arg).nextValue() as String).getInt("result")
    }

    @Before
    fun reset() = resetAppState()

    @Test
    fun mainBridgeAnswersThePage() {
        val main = bridge<MainBridge>("MainBridge")
        assertEquals(10012, main.getAppVersion())
        // Clearing both the cached androidId and the saved pref forces getUid to create an id.
        // After clearing only the cache, the second call must read the same id back from prefs.
        GlobalSpUtil.androidId = ""
        GlobalSpUtil.getPrefs().edit().remove("android_id").commit()
        val uid = main.getUid()
        GlobalSpUtil.androidId = ""
        assertEquals(uid, main.getUid())
        assertEquals(uid, GlobalSpUtil.getPrefs().getString("android_id", null))
        // The true flag saves the orientation, so a later page that asks for portrait in its
        // intent still opens in landscape.
        main.requestPageOrientation(SCREEN_ORIENTATION_LANDSCAPE, true)
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, main.getPageOrientation())
        // the saved orientation wins over the intent's
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, openWeb(GameWebActivity::class.java, GAME, SCREEN_ORIENTATION_PORTRAIT).requestedOrientation)
        main.showBackButton(true, "b")
        // GameWebActivity has a back button, so showing it answers 1 and makes ivBack visible.
        assertEquals(1, received("b"))
        assertEquals(View.VISIBLE, (page as GameWebActivity).ivBack.visibility)
        // a page without a back button answers -1
        bridge<MainBridge>("MainBridge", CommonWebActivity::class.java).showBackButton(true, "c")
        assertEquals(-1, received("c"))
    }

    @Test
    fun pagesStartOnlyPagesThatTakeWebLinks() {
        val main = bridge<MainBridge>("MainBridge")
        val app = page.application
        fun started() = shadowOf(page).nextStartedActivity
        // MainActivity does not take web links, so startPage refuses it and starts nothing.
        assertFalse(main.startPage(app.packageName, MainActivity::class.java.name, null, null))
        assertNull(started())
        // DLActivity accepts an ACTION_VIEW with the app's own scheme, so it is started by its
        // component.
        assertTrue(main.startPage(app.packageName, DLActivity::class.java.name, Intent.ACTION_VIEW, "prinonex://rom?filename=contra_1988.nes"))
        assertEquals(DLActivity::class.java.name, started().component!!.className)
        // With no package or class, a view intent is still started, marked BROWSABLE.
        assertTrue(main.startPage(null, null, Intent.ACTION_VIEW, "https://x.org/"))
        assertTrue(started().hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun bridgeParametersAreOnesTheWebViewFills() {
        // the WebView hands a JS number or boolean to a primitive parameter; a boxed one gets null
        for (cls in listOf(MainBridge::class.java, AdsBridge::class.java, AnalyticsBridge::class.java))
            // Only @JavascriptInterface methods are checked, and every one of their parameters
            // must be a primitive or a String.
            for (m in cls.methods.filter { it.isAnnotationPresent(JavascriptInterface::class.java) })
                m.parameterTypes.forEach { assertTrue("$m", it.isPrimitive || it == String::class.java) }
    }

    @Test
    fun adsBridgeLoadsAndShowsAds() {
        val ads = bridge<AdsBridge>("GGBridge")
        ads.loadInterstitial("wi1", "a")
        // A load reports only after main-thread time passes, so the test waits 150 ms. A show for
        // an id that has been loaded answers at once.
        assertEquals(1, received("a", 150))
        ads.showInterstitial("wi1", "b")
        assertEquals(1, received("b"))
        ads.loadReward("wr1", "c")
        assertEquals(1, received("c", 150))
        ads.showReward("wr1", "d")
        assertEquals(1, received("d", 150))
    }

    @Test
    fun adsBridgeErrorResults() {
        val ads = bridge<AdsBridge>("GGBridge")
        ads.showInterstitial("wi2", "a")
        // Showing an ad that was never loaded for that id answers -1.
        assertEquals(-1, received("a"))
        ads.showReward("wr2", "b")
        assertEquals(-1, received("b"))
        // failNextLoads = 1 makes the next load fail, which answers -1.
        MobileAds.failNextLoads = 1
        ads.loadInterstitial("wi2", "c")
        assertEquals(-1, received("c", 150))
        ads.loadReward(" ", "d")
        // A blank or null id answers -2 at once, without waiting for any load.
        assertEquals(-2, received("d"))
        ads.showReward(null, "e")
        assertEquals(-2, received("e"))
        // timed load: -3 when the ad comes later, and no second result; a failure before the timeout gives -1 only
        ads.loadReward("wr3", "f", 50)
        assertEquals(-3, received("f", 60))
        assertEquals(-3, received("f", 200))
        MobileAds.failNextLoads = 1
        ads.loadReward("wr4", "g", 300)
        // The failure arrives before the 300 ms timeout, so -1 is sent. It is still the last call
        // at 300 ms, so no -3 follows.
        assertEquals(-1, received("g", 150))
        assertEquals(-1, received("g", 300))
    }

    @Test
    fun analyticsBridgeRecordsEvents() {
        val events = AnalyticsHolder.analytics.loggedEvents
        val analytics = bridge<AnalyticsBridge>("AnalyticsBridge")
        // Events are cleared after opening, because the page itself logs a screen_view.
        events.clear()
        analytics.event("play", "snake")
        // Extra arguments are read as key-value pairs. A single value, as in event("play",
        // "snake"), is stored under "main".
        analytics.event("lvl", "k", "v", "k2", "v2")
        analytics.eventJson("json", """{"n":"2","ok":true}""")
        // nothing is logged for a blank name, a missing value or bad json
        analytics.event(" ")
        analytics.event("x", null)
        analytics.eventJson("y", "{")
        assertEquals(listOf("play", "lvl", "json"), events.map { it.name })
        assertEquals("snake", events[0].params!!.getString("main"))
        assertEquals("v2", events[1].params!!.getString("k2"))
        // Values from eventJson are stored as strings, so the boolean true reads back as "true".
        assertEquals("2|true", events[2].params!!.run { getString("n") + "|" + getString("ok") })
    }
}
