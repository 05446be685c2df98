package com.lib.ads.reward

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import emu.core.tags.TagLog as LogUtils

class FullScreenShowCallback(private val callback: RewardADWidget.RewardCallback?) : FullScreenContentCallback() {
    /** Set by [ads.support.reward.listener.RewardListener] once the user has earned the reward. */
    var earned = false

    override fun onAdDismissedFullScreenContent() {
        LogUtils.i("RewardADWidget", "show onAdDismissedFullScreenContent earned=$earned")
        // An ad closed before its reward was earned did not complete its show
        callback?.onCompleted(if (earned) RewardADWidget.CompletedReason.EARNED else RewardADWidget.CompletedReason.SHOW_ERROR)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        LogUtils.i("RewardADWidget", "show onAdFailedToShowFullScreenContent ${adError}")
        callback?.onCompleted(RewardADWidget.CompletedReason.SHOW_ERROR)
    }
}
