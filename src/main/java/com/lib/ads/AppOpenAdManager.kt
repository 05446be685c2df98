/*
 * Registers for activity lifecycle callbacks on construction and counts started activities to spot
 * a return to the foreground. On that return to an AdShowableActivity, it shows the cached ad or
 * else starts a load. fetchAd runs at most one load at a time and skips when a fresh ad is cached.
 * Showing clears the cache; dismissal or a show failure starts the next load.
 */
package com.lib.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ads.AdBase
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import emu.core.tags.TagLog as Logger
import game.nes.emulator.prinonex.R
import android.text.format.DateUtils

/**
 * Keeps one app-open ad loaded and shows it when the app comes to the foreground on an
 * [AdShowableActivity]. A loaded ad is good for four hours.
 */
class AppOpenAdManager(private val app: Application, val adBase: AdBase) : Application.ActivityLifecycleCallbacks {
    private var appOpenAd: AppOpenAd? = null
    /**
     * Set when a load succeeds; isAdAvailable compares it with the current time to expire the
     * cached ad.
     */
    private var loadTime = 0L
    /**
     * Blocks a second load while one is in flight; cleared by either load result.
     */
    private var isLoading = false
    /**
     * Set while an ad is on screen, so another foreground event shows nothing more and only
     * triggers a load.
     */
    private var isShowing = false
    /**
     * Incremented on each start and decremented on each stop; 0 means no activity is started.
     */
    private var startedActivities = 0
    /**
     * Copied from the activity that just stopped and consumed by the next start.
     */
    private var changingConfigurations = false

    /** Activities on which the app-open ad may show. */
    interface AdShowableActivity

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * The test is strict: an ad loaded 3 h 59 min ago is available, one loaded exactly 4 h ago is
     * not.
     */
    private fun isAdAvailable() = appOpenAd != null && System.currentTimeMillis() - loadTime < 4 * DateUtils.HOUR_IN_MILLIS

    fun fetchAd() {
        if (isLoading || isAdAvailable()) return
        isLoading = true
        AppOpenAd.load(app, app.getString(R.string.ad_id_app_open), AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                loadTime = System.currentTimeMillis()
                isLoading = false
                Logger.debug("AppOpenAdManager", "onAdLoaded")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoading = false
                Logger.error("AppOpenAdManager", "onAdFailedToLoad ${loadAdError.message}")
            }
        })
    }

    private fun showAdIfAvailable(activity: Activity) {
        val ad = appOpenAd
        // With no fresh ad this only starts a load; a stale ad stays cached until a new load
        // replaces it.
        if (isShowing || ad == null || !isAdAvailable()) {
            fetchAd()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                isShowing = false
                fetchAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                isShowing = false
                fetchAd()
            }
        }
        isShowing = true
        // Cleared before showing so the same ad cannot be shown twice; the dismiss callback loads
        // the next one.
        appOpenAd = null
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // The first started activity means the app came to the foreground, unless it is the one
        // that a configuration change (a rotation) just stopped and recreated.
        if (startedActivities++ == 0 && !changingConfigurations && activity is AdShowableActivity) showAdIfAvailable(activity)
        // Reset on every start, so the flag only affects the start right after the stop that set
        // it.
        changingConfigurations = false
    }

    override fun onActivityStopped(activity: Activity) {
        changingConfigurations = activity.isChangingConfigurations
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
