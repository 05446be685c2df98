/*
 * Tests the ad wrappers under Robolectric, moving time forward through the main looper. They cover
 * AdManager's per-id widgets, interstitial request joining, caching and one-hour expiry, and
 * rewarded completion reasons. They also cover native loader throttling and caching, binding a
 * native ad into a ROM list row, banner attach and detach, app-open ads on returning to the
 * foreground, and the lucky-wind tip timing. MobileAds.failNextLoads makes that many upcoming load
 * requests fail, and each request uses up one. Tests that set it reset it when later loads must
 * succeed.
 */
package app.ads

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ads.nativead.NativeAdLoader
import ads.reward.RewardedAdLoadHandler
import app.ads.interstitial.InterstitialWidget
import callbacks.MessageCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.lib.ads.AppOpenAdManager
import com.lib.ads.banner.AutoLoadBannerAdContainer
import com.lib.ads.luckwind.LuckyWindAct
import com.lib.ads.reward.RewardADWidget
import com.lib.ads.reward.RewardADWidget.CompletedReason
import com.welnozo.activity.MainActivity
import com.welnozo.fragment.RomListFragment
import com.welnozo.lists.resetAppState
import com.welnozo.state.RomListPageState
import game.nes.emulator.prinonex.R
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * A getter, so every use reads the current test's application rather than one captured when
     * the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * idleFor moves the looper clock forward by ms and runs everything due by then, so callbacks
     * posted with a delay also fire.
     */
    private fun idle(ms: Long = 150) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * A plain Activity, taken through resume, that serves only as a host for showing ads and
     * adding banners.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Records what a caller hears: a message or "done". */
    class Rec(val got: MutableList<String> = mutableListOf()) : MessageCallback {
        override fun onMessage(msg: String) { got += msg }
        override fun onComplete() { got += "done" }
        override fun isDone() = true
    }

    /**
     * canShow is the answer to canBeginShow, so a test can make the widget refuse to show. Reasons
     * are recorded in the order they arrive.
     */
    class RewardRec(val canShow: Boolean = true, val got: MutableList<CompletedReason> = mutableListOf()) : RewardADWidget.RewardCallback {
        override fun canBeginShow() = canShow
        override fun onReady() {}
        override fun onCompleted(reason: CompletedReason) { got += reason }
    }

    @Before
    fun settle() { resetAppState(); idle() } // the start's own ad loads land first

    @Test
    fun adManagerKeepsOneWidgetPerId() {
        val a = AdManager.getInterstitialWidget("am-a")
        assertSame(a, AdManager.getInterstitialWidget("am-a"))
        assertNotSame(a, AdManager.getInterstitialWidget("am-b"))
        // The native and reward widgets are also kept one per id.
        assertSame(AdManager.getNativeWidget("am-a"), AdManager.getNativeWidget("am-a"))
        assertSame(AdManager.getRewardWidget("am-a"), AdManager.getRewardWidget("am-a"))
    }

    @Test
    fun interstitialJoinsTheLoadInFlightThenIsDroppedOnceShown() {
        val w = InterstitialWidget("it-1")
        val first = Rec(); val second = Rec()
        // Both loads happen before any idling, so the second one finds the first request still in
        // flight.
        w.load(app, first); w.load(app, second)
        // This is set after load() and still takes effect, so the request itself runs only when
        // the looper idles. 2 minus the one request leaves 1.
        MobileAds.failNextLoads = 2
        idle()
        assertEquals(1, MobileAds.failNextLoads) // one request served both callers
        // Reset so that the later loads in this test succeed.
        MobileAds.failNextLoads = 0
        assertEquals(listOf("No fill."), first.got)
        assertEquals(listOf("No fill."), second.got)
        w.load(app, first) // a failed load leaves no request in flight: this one starts afresh
        idle()
        assertEquals(listOf("No fill.", "done"), first.got)
        assertTrue(w.isAdCached())
        val cached = Rec(); w.load(app, cached)
        assertEquals(listOf("done"), cached.got) // served from cache at once
        val act = activity(); val shown = Rec()
        // show returns true and reports done to the show callback. The shown ad then leaves the
        // cache, so the next show finds nothing.
        assertTrue(w.show(act, shown))
        assertEquals(listOf("done"), shown.got)
        assertFalse(w.isAdCached())
        val none = Rec()
        assertFalse(w.show(act, none))
        assertEquals(listOf("no loaded ads to show"), none.got)
    }

    @Test
    fun interstitialCacheExpiresAfterAnHour() {
        val w = InterstitialWidget("it-2")
        w.load(app, null); idle()
        // Reflection reaches the private load timestamp, so the test can age the cached ad without
        // waiting.
        val loadTime = InterstitialWidget::class.java.getDeclaredField("lastLoadTimeMillis").apply { isAccessible = true }
        // 3,590,000 ms is 59 min 50 s, which is still under the hour, so the ad stays cached.
        loadTime.setLong(w, System.currentTimeMillis() - 3_590_000)
        assertTrue(w.isAdCached())
        // Aged by a full hour, 3,600,000 ms, the ad no longer counts as cached.
        loadTime.setLong(w, System.currentTimeMillis() - 3_600_000)
        assertFalse(w.isAdCached())
        val rec = Rec(); w.load(app, rec)
        assertEquals(emptyList<String>(), rec.got) // expired: a new request, not the old ad
        idle()
        assertEquals(listOf("done"), rec.got)
    }

    @Test
    fun rewardedLoadsWithCacheAndShowsWithCompletionReasons() {
        val act = activity(); val w = RewardADWidget("rw-1")
        // loadAd reports done once the request has completed on the looper.
        val load = Rec(); w.loadAd(act, load); idle()
        assertEquals(listOf("done"), load.got)
        // A second load straight after is served from the cache, so it hears done without any
        // idling.
        val again = Rec(); w.loadAd(act, again)
        assertEquals(listOf("done"), again.got)
        val ad = w.cachedAd!!.getValidAd()!!
        val rec = RewardRec()
        // Showing and then idling runs the ad through to its reward, so the callback hears EARNED.
        assertTrue(w.showAd(act, rec, ad)); idle()
        assertEquals(listOf(CompletedReason.EARNED), rec.got)
        w.showAd(act, rec, ad) // an ad shows once
        assertEquals(CompletedReason.SHOW_ERROR, rec.got.last())
        // When canBeginShow returns false, showAd refuses and returns false.
        assertFalse(w.showAd(act, RewardRec(canShow = false), ad))
        // A copy aged by one hour gives no valid ad, the same limit as the interstitial cache.
        assertNull(w.cachedAd!!.copy(timeLoaded = System.currentTimeMillis() - 3_600_000).getValidAd())
        // the load handler: a failed load ends with LOAD_ERROR, an ad that may not show yet is cached
        MobileAds.failNextLoads = 1
        val failed = RewardRec(); val w2 = RewardADWidget("rw-2")
        // The load handler is driven directly through RewardedAd.load instead of through the
        // widget's loadAd.
        RewardedAd.load(act, "rw-2", AdRequest.Builder().build(), RewardedAdLoadHandler(failed, w2, act))
        idle()
        assertEquals(listOf(CompletedReason.LOAD_ERROR), failed.got)
        // This callback refuses to show, so the loaded ad ends up in w2's cache for the next step.
        RewardedAd.load(act, "rw-2", AdRequest.Builder().build(), RewardedAdLoadHandler(RewardRec(false), w2, act))
        idle()
        val ad2 = w2.cachedAd?.getValidAd()!!
        // closed before the reward is earned: not EARNED
        val closed = RewardRec()
        w2.showAd(act, closed, ad2)
        // Calling the dismissal callback directly acts as the user closing the ad before any
        // reward was earned.
        ad2.fullScreenContentCallback!!.onAdDismissedFullScreenContent()
        assertEquals(listOf(CompletedReason.SHOW_ERROR), closed.got)
    }

    @Test
    fun nativeLoaderSendsOneRequestThrottlesAndCaches() {
        val loader = NativeAdLoader("na-1")
        val failed = mutableListOf<String>(); val loaded = mutableListOf<NativeAd>()
        var take = false
        // take decides whether the listener keeps a delivered ad. Returning false leaves the ad in
        // the loader's cache.
        loader.listener = object : NativeAdLoader.Listener {
            override fun onNativeAdLoaded(ad: NativeAd): Boolean { loaded += ad; return take }
            override fun onNativeAdFailed(msg: String) { failed += msg }
        }
        assertTrue(loader.load(app))
        // A second load while the first request is pending is refused and reported through
        // onNativeAdFailed.
        assertFalse(loader.load(app))
        assertEquals(listOf("already loading:na-1"), failed)
        idle()
        assertEquals(1, loaded.size) // not taken: kept in the cache
        // Straight after a completed load, another load is throttled.
        assertFalse(loader.load(app))
        assertEquals("load too often:na-1", failed.last())
        // Moving the last load time 11 s into the past is enough to get past the throttle.
        loader.lastLoadTime = System.currentTimeMillis() - 11_000
        take = true
        assertTrue(loader.load(app)) // the cached ad, at once
        // The same ad object appears twice: first when it was refused, then when it was
        // redelivered from the cache.
        assertEquals(listOf(loaded[0], loaded[0]), loaded)
        loader.lastLoadTime = System.currentTimeMillis() - 11_000
        // With take true, the cached ad was used up, so this load sends a real request.
        assertTrue(loader.load(app)) // cache used up: a new request
        // Nothing new arrives until the request completes on the looper.
        assertEquals(2, loaded.size)
        idle()
        assertEquals(3, loaded.size)
    }

    @Test
    fun loadedNativeAdIsBoundIntoAListRow() {
        val loader = AdManager.getNativeWidget("na-row")
        var ad: NativeAd? = null
        loader.listener = object : NativeAdLoader.Listener {
            override fun onNativeAdLoaded(ad0: NativeAd): Boolean { ad = ad0; return true }
            override fun onNativeAdFailed(msg: String) {}
        }
        loader.load(app); idle()
        val adapter = RomListFragment.RomListAdapter()
        // The row item carries the loaded ad and its unit id, and getItemViewType(0) picks the row
        // type for that item.
        adapter.items = listOf(RomListPageState.NativeAdItem(ad, "na-row"))
        // createViewHolder and bindViewHolder are RecyclerView.Adapter's public entry points, and
        // they call onCreateViewHolder and onBindViewHolder, so the adapter's real binding code
        // runs.
        val holder = adapter.createViewHolder(FrameLayout(activity()), adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        val row = holder.itemView
        assertEquals(ad!!.headline, row.findViewById<TextView>(R.id.ad_headline).text.toString())
        assertEquals(ad!!.body, row.findViewById<TextView>(R.id.ad_body).text.toString())
        // The NativeAdView has to hold the very ad object that was loaded, not just its text.
        assertSame(ad, row.findViewById<NativeAdView>(R.id.root_native_ad_view).nativeAd)
    }

    @Test
    fun bannerLoadsOnAttachAndIsDestroyedOnDetach() {
        val act = activity()
        // buildAttributeSet supplies the ad unit id as a layout XML attribute would.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "bn-1").build()
        val banner = AutoLoadBannerAdContainer(act, attrs)
        val root = act.findViewById<android.view.ViewGroup>(android.R.id.content)
        // Adding the banner to the activity's content view attaches it, and attaching starts its
        // load.
        root.addView(banner)
        idle()
        val adView = banner.getChildAt(0) as AdView
        // The loaded banner has given the AdView one child view.
        assertEquals(1, adView.childCount)
        root.removeView(banner)
        // Removing the banner detaches it, which clears the AdView's content.
        assertEquals(0, adView.childCount)
        val half = Robolectric.buildAttributeSet().addAttribute(R.attr.adUnitId, "bn-2").addAttribute(R.attr.adSize, "AD_SIZE_LAND_HALF_1").build()
        val halfBanner = AutoLoadBannerAdContainer(act, half)
        root.addView(halfBanner); idle()
        assertEquals(0, halfBanner.childCount) // half of the width left beside a portrait screen's height: none
    }

    @Test
    fun appOpenAdShowsOnReturnToTheForegroundNotOnARotation() {
        val manager = AppOpenAdManager(app, AdBase())
        // Reflection reads the manager's current app-open ad. Its identity shows whether a new
        // fetch replaced it.
        val field = AppOpenAdManager::class.java.getDeclaredField("appOpenAd").apply { isAccessible = true }
        // a shown ad is dismissed a little later and the next one fetched: a new loaded ad tells that one showed
        fun loaded() = idle(300).let { field.get(manager)!! }
        manager.fetchAd()
        val first = loaded()
        // Starting MainActivity counts as coming to the foreground, so the first ad shows and a
        // new one is fetched.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val second = loaded()
        assertNotSame(first, second)
        // recreate() stops and restarts the activity the way a configuration change does, and the
        // test expects no ad to show.
        main.recreate()
        assertSame(second, loaded()) // a rotation is no return to the foreground
        // A real stop followed by a start counts as a return, so the ad shows and is replaced
        // again.
        main.pause().stop()
        main.start()
        assertNotSame(second, loaded())
    }

    @Test
    fun luckyWindShowsItsTipAfterFiveSeconds() {
        ShadowChoreographer.setPaused(true) // frames run only as the test's clock moves (the emoji rain animates)
        try {
            // The extra is_force_show_tips is set, and the test expects the tip to appear.
            val act = Robolectric.buildActivity(LuckyWindAct::class.java, Intent().putExtra("is_force_show_tips", true)).setup().get()
            val tips = act.findViewById<View>(R.id.fl_tips)
            // At 4.9 s the tip is still hidden, and by 5.1 s it is visible, which brackets the
            // five-second delay.
            idle(4_900)
            assertEquals(View.GONE, tips.visibility)
            idle(200)
            assertEquals(View.VISIBLE, tips.visibility)
            val text = act.findViewById<TextView>(R.id.tv_tips).text.toString()
            // The shown text must be one of the lucky_wind_tips strings, and that text serves as
            // the failure message.
            assertTrue(text, app.resources.getStringArray(R.array.lucky_wind_tips).contains(text))
        } finally { ShadowChoreographer.setPaused(false) }
    }
}
