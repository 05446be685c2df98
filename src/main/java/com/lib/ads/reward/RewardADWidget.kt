/*
 * Loads rewarded ads through the Google Mobile Ads SDK, keeps the last loaded ad with its load
 * time, and shows an ad while sending the outcome to a RewardCallback. loadAd registers the
 * MessageCallback with the dispatcher, starts a load, then on success stores the ad and fires
 * dispatchComplete, or on failure dispatches the error message. showAd attaches a
 * FullScreenShowCallback that RewardListener shares, so dismissal reports EARNED or SHOW_ERROR.
 */
package com.lib.ads.reward

import android.app.Activity
import callbacks.CallbackDispatcher
import callbacks.MessageCallback
import ads.support.reward.listener.RewardListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import emu.core.tags.TagLog as LogUtils
import android.text.format.DateUtils

/**
 * 一般会缓存起来
 * 使用前建议先调用[loadAd]
 * 注意该类不会预先加载广告，请自行处理
 * @param adUnitId 激励广告id
 * */
class RewardADWidget constructor(private val adUnitId: String) {
    /**加载回调分发*/
    private val callbacks = CallbackDispatcher()

    /**已缓存得广告*/
    var cachedAd: CachedRewardedAd? = null

    interface RewardCallback {
        /**可以开始显示广告吗*/
        fun canBeginShow(): Boolean

        /**当广告准备好后*/
        fun onReady()

        /**当奖励广告完成时回调*/
        fun onCompleted(reason: CompletedReason)
    }

    enum class CompletedReason {
        /**因加载广告失败*/
        LOAD_ERROR,

        /**因广告显示失败*/
        SHOW_ERROR,

        /**已获得奖励*/
        EARNED
    }

    data class CachedRewardedAd(
        val rewardedAd: RewardedAd,
        val timeLoaded: Long,
    ) {
        /** Returns the RewardedAd if it has not exceeded the one hour restriction. */
        fun getValidAd(): RewardedAd? {
            // The ad stays valid for under one hour, for example loaded 59 minutes ago returns the
            // ad, and at 60 minutes or more returns null.
            return if (System.currentTimeMillis() - timeLoaded < DateUtils.HOUR_IN_MILLIS) {
                rewardedAd
            } else {
                null
            }
        }

        override fun toString(): String {
            return "RewardedAdWrapper(cachedRewardedAd=${rewardedAd}, timeLoaded=${timeLoaded})"
        }
    }

    //region 加载广告
    /**
     * 加载广告，已有未过期的缓存广告时直接回调完成
     */
    fun loadAd(activity: Activity, callback: MessageCallback) {
        // An expired cache falls through to a fresh load, and cachedAd is not cleared here, only
        // replaced when a later load succeeds.
        cachedAd?.let {
            val validAd: RewardedAd? = it.getValidAd()
            if (null != validAd) {
                callback.onComplete()
                LogUtils.d("RewardADWidget", "load1 has cached ${validAd}")
                return
            }
        }
        // The callback is added before the request so the dispatch can reach it, and each call
        // made while a load is pending starts its own request.
        callbacks.callbacks.add(callback)
        val adRequest: AdRequest = AdRequest.Builder().build()
        RewardedAd.load(activity, adUnitId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                callbacks.dispatchMessage(adError.message)
                LogUtils.i("RewardADWidget", "load2 onAdFailedToLoad ${adError}")
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                LogUtils.d("RewardADWidget", "load3 onAdLoaded1 ${rewardedAd}")
                // The timestamp is taken when loading completes, and getValidAd measures the hour
                // limit from it.
                cachedAd = CachedRewardedAd(rewardedAd, System.currentTimeMillis())
                callbacks.dispatchComplete()
            }
        })
    }
    //endregion

    /**
     * @param ad 激励广告, 可取自[cachedAd]返回的[CachedRewardedAd.rewardedAd]
     * */
    fun showAd(activity: Activity, callback: RewardCallback?, ad: RewardedAd): Boolean {
        // A null callback passes this check because false == null is false, so only an explicit
        // false stops the show.
        if (false == callback?.canBeginShow()) {
            LogUtils.e("RewardADWidget", "show onBeginShow=false ${callback}")
            return false
        }
        // A new instance is made for each show and handed to RewardListener too, so the earned
        // flag and the dismissal reason belong to the same show.
        val showCallback = FullScreenShowCallback(callback)
        ad.setFullScreenContentCallback(showCallback)
        LogUtils.d("RewardADWidget", "show ${ad}")
        //显示广告并监听获得奖励
        ad.show(activity, RewardListener(showCallback))
        return true
    }
}
