/*
 * Lets JavaScript in a WebView load and show interstitial and reward ads. Each
 * @JavascriptInterface method returns true at once and launches a coroutine on the main thread in
 * the lifecycle owner's scope to do the work. The outcome comes back later through
 * jsCaller.callback, carrying the caller's callbackId and a JsCallbackResult. Its result is 1 for
 * success, -1 for an ad failure, -2 for a null or blank id and -3 for a timeout. Widgets are
 * looked up by id from AdManager on every call, and showReward shows whatever ad the reward widget
 * holds in cachedAd.
 */
package verygood.lib.web.js

import android.app.Activity
import android.webkit.JavascriptInterface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import callbacks.MessageCallback
import app.ads.AdManager
import emu.core.tags.TagLog as AppLog
import app.web.callback.NativeCallback
import com.lib.ads.reward.RewardADWidget
import com.lib.ads.reward.RewardADWidget.CompletedReason
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every widget load and show receives activity. The coroutines launched here are cancelled when
 * lifecycleOwner's lifecycle is destroyed, so a timeout still waiting in delay then never reports
 * -3.
 */
class AdsBridge(
    val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val jsCaller: NativeCallback
) : Serializable {

    companion object {
        private const val TG = "AdsBridge"
    }

    @JavascriptInterface
    fun loadInterstitial(id: String?, callbackId: String?): Boolean {
        AppLog.debug(TG, "loadInterstitial.begin $id")
        // Each call builds one result object holding the id. Whichever branch or widget callback
        // runs fills in result and msg on it before sending it.
        val res = JsCallbackResult(arrayOf(id))
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if (!id.isNullOrBlank()) {
                val widget = AdManager.getInterstitialWidget(id)
                // The widget reports through onComplete or onMessage. These send 1, or -1 with the
                // widget's message in msg.
                widget.load(activity, object : MessageCallback {
                    override fun onComplete() {
                        AppLog.debug(TG, "loadInterstitial.onSuccess $id")
                        res.result = 1
                        jsCaller.callback(callbackId, res)
                    }

                    override fun isDone(): Boolean {
                        return true
                    }

                    override fun onMessage(msg: String) {
                        AppLog.error(TG, "loadInterstitial.onFailed $id")
                        res.result = -1
                        res.msg = msg
                        jsCaller.callback(callbackId, res)
                    }
                })
            } else {
                AppLog.error(TG, "loadAds1 error params id=$id")
                res.result = -2
                jsCaller.callback(callbackId, res)
            }
        }
        return true
    }

    @JavascriptInterface
    fun loadReward(id: String?, callbackId: String?): Boolean {
        AppLog.debug(TG, "loadReward.begin")
        val res = JsCallbackResult(arrayOf(id))
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if (!id.isNullOrBlank()) {
                val widget = AdManager.getRewardWidget(id)
                widget.loadAd(activity, object : MessageCallback {
                    override fun onComplete() {
                        AppLog.debug(TG, "loadReward2 onSuccess $id")
                        res.result = 1
                        jsCaller.callback(callbackId, res)
                    }

                    override fun isDone(): Boolean {
                        return true
                    }

                    override fun onMessage(msg: String) {
                        AppLog.debug(TG, "loadReward3 onFailed $msg")
                        res.result = -1
                        res.msg = msg
                        jsCaller.callback(callbackId, res)
                    }
                })
            } else {
                AppLog.error(TG, "loadReward1 error params id=$id")
                res.result = -2
                jsCaller.callback(callbackId, res)
            }
        }
        return true
    }

    @JavascriptInterface
    fun showInterstitial(id: String?, callbackId: String?): Boolean {
        AppLog.debug(TG, "showInterstitial.begin")
        val res = JsCallbackResult(arrayOf(id))
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if (!id.isNullOrBlank()) {
                val widget = AdManager.getInterstitialWidget(id)
                widget.show(activity, object : MessageCallback {
                    override fun onComplete() {
                        AppLog.error(TG, "showInterstitial onSuccess")
                        res.result = 1
                        jsCaller.callback(callbackId, res)
                    }

                    override fun isDone(): Boolean {
                        return true
                    }

                    override fun onMessage(msg: String) {
                        AppLog.error(TG, "showInterstitial onFailed $msg")
                        res.result = -1
                        res.msg = msg
                        jsCaller.callback(callbackId, res)
                    }
                })
            } else {
                AppLog.error(TG, "showInterstitial error id=$id")
                res.result = -2
                jsCaller.callback(callbackId, res)
            }
        }
        return true
    }

    @JavascriptInterface
    fun showReward(id: String?, callbackId: String?): Boolean {
        AppLog.debug(TG, "showReward.begin")
        val res = JsCallbackResult(arrayOf(id))
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if (!id.isNullOrBlank()) {
                val widget = AdManager.getRewardWidget(id)
                // Only onCompleted sends a result to JavaScript. canBeginShow always allows the
                // show, and onReady does nothing.
                val callback = object : RewardADWidget.RewardCallback {

                    override fun canBeginShow(): Boolean {
                        return true
                    }

                    override fun onReady() {}

                    // SHOW_ERROR and LOAD_ERROR both map to -1, so JS cannot tell them apart.
                    override fun onCompleted(reason: CompletedReason) {
                        when (reason) {
                            CompletedReason.SHOW_ERROR -> {
                                res.result = -1
                                jsCaller.callback(callbackId, res)
                            }

                            CompletedReason.LOAD_ERROR -> {
                                res.result = -1
                                jsCaller.callback(callbackId, res)
                            }

                            CompletedReason.EARNED -> {
                                res.result = 1
                                jsCaller.callback(callbackId, res)
                            }
                        }
                    }
                }
                // Only the ad already held in cachedAd is used. If there is none, or getValidAd
                // returns null, the LOAD_ERROR branch reports -1 and showAd is never called.
                val adItem = widget.cachedAd
                val ad = adItem?.getValidAd()
                if (adItem == null || ad == null) {
                    callback.onCompleted(CompletedReason.LOAD_ERROR)
                } else {
                    val isShow = widget.showAd(activity, callback, ad)
                    // cachedAd is cleared only when showAd reports that the show started. An ad
                    // that did not start stays cached for another attempt, while one that was
                    // shown is not taken from cachedAd again.
                    if (isShow) {
                        widget.cachedAd = null
                    }
                }
            } else {
                AppLog.error(TG, "showInterstitial error id=$id")
                res.result = -2
                jsCaller.callback(callbackId, res)
            }
        }
        return true
    }

    @JavascriptInterface
    fun loadReward(id: String?, callbackId: String?, timeout: Int): Boolean {
        AppLog.debug(TG, "loadReward.begin $timeout")
        val res = JsCallbackResult(arrayOf(id))
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if (id.isNullOrBlank()) {
                AppLog.error(TG, "loadReward1 error params id=$id")
                res.result = -2
                jsCaller.callback(callbackId, res)
                return@launch
            }
            var complete = false
            val start = System.currentTimeMillis()
            val widget = AdManager.getRewardWidget(id)
            widget.loadAd(activity, object : MessageCallback {
                override fun onComplete() {
                    AppLog.debug(TG, "loadReward2 onSuccess $id")
                    if (complete) { //if complete,exit
                        AppLog.error(
                            TG,
                            "loadReward3 onSuccess failed $timeout ${System.currentTimeMillis() - start}"
                        )
                        return
                    }
                    complete = true
                    res.result = 1
                    jsCaller.callback(callbackId, res)
                }

                override fun isDone(): Boolean {
                    return true
                }

                override fun onMessage(msg: String) {
                    AppLog.debug(TG, "loadReward4 onFailed $msg")
                    if (complete) { //if complete,exit
                        AppLog.error(
                            TG,
                            "loadReward5 onFailed failed $timeout ${System.currentTimeMillis() - start}"
                        )
                        return
                    }
                    complete = true
                    res.result = -1
                    res.msg = msg
                    jsCaller.callback(callbackId, res)
                }
            })
            // report a timeout result if no callback arrived within the given time
            if (timeout > 0 && !complete) {
                // Example: with timeout=3000 and a load that succeeds at 5000 ms, the timer wakes
                // at 3000, finds complete false and sends -3, and the late onComplete sees
                // complete true and only logs. If the load finished at 1000 ms, the timer wakes,
                // sees complete true and returns without a second callback. A timeout of 0 or less
                // never starts the timer.
                delay(timeout.toLong())
                // The ad callback may have reported while the timer was suspended, so complete
                // must be checked again here to keep JavaScript to a single callback.
                if (complete) {
                    AppLog.debug(
                        TG,
                        "loadReward6 timeout failed $timeout ${System.currentTimeMillis() - start}"
                    )
                    return@launch
                }
                AppLog.error(
                    TG,
                    "loadReward7 timeout failed $timeout ${System.currentTimeMillis() - start}"
                )
                complete = true
                res.result = -3
                jsCaller.callback(callbackId, res)
            }
        }
        return true
    }
}
