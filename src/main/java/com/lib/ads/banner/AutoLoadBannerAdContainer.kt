/*
 * Shows a banner ad whose ad unit id and size mode come from XML attributes. The ad is built and
 * loaded each time the view is attached to a window and destroyed on detach. The size comes from
 * an AdSizeStrategy chosen by the mode string; a null id or null size ends loading before any
 * AdView exists. When the context is an Activity, it also registers a KeyboardListener for that
 * activity's keyboard visibility events.
 */
package com.lib.ads.banner

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.banner.BannerAdListener
import app.ads.banner.KeyboardListener
import emu.core.tags.TagLog as LogUtil
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import game.nes.emulator.prinonex.R
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

class AutoLoadBannerAdContainer(
    context: Context, attrs: AttributeSet,
) : FrameLayout(context, attrs) {
    private var adId: String? = null
    private var adSizeMode: String? = null

    private var adView: AdView? = null

    init {
        // Missing attributes give null strings, which later stop onAttachedToWindow from loading
        // an ad.
        val ta = resources.obtainAttributes(attrs, R.styleable.AdsAttrs)
        val adIdValue = ta.getString(R.styleable.AdsAttrs_adUnitId)
        val adSizeValue = ta.getString(R.styleable.AdsAttrs_adSize)
        adId = adIdValue
        adSizeMode = adSizeValue
        LogUtil.d("AutoLoadBannerAdContainer", "init adId=$adIdValue $adSizeValue")
        if (context is Activity) {
            // Track keyboard visibility of the hosting activity
            val listener = KeyboardListener(this)
            // An ADJUST_NOTHING window never resizes, so keyboard detection cannot work and
            // construction throws IllegalArgumentException.
            KeyboardVisibilityEvent.setEventListener(context, listener)
        }
        // The TypedArray is recycled only after both strings are copied into fields, because it
        // must not be read after recycling.
        ta.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Copying the mutable fields into locals lets the null checks below smart-cast them.
        val id = adId
        val sizeMode = adSizeMode
        // An id that is null or empty is logged, and no AdView is created for this attach.
        if (id.isNullOrEmpty()) {
            LogUtil.error(
                "AutoLoadBannerAdContainer",
                "loadAndShow failed adId=" + id
            )
            return
        }
        // Only the exact string "AD_SIZE_LAND_HALF_1" picks the half-width strategy. A null or any
        // other mode falls back to full screen width.
        val adSizeStrategy = when (sizeMode) {
            "AD_SIZE_LAND_HALF_1" -> HalfWidthAdSize()
            else -> ScreenWidthAdSize()
        }
        // Margins count only when layoutParams are MarginLayoutParams, otherwise 0. For example, a
        // 1080 px screen with 16 px margins on each side gives widthPx 1048.
        val marginWidthSum =
            ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) + ((layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
        val widthPx = ScreenUtils.getAppScreenWidth() - marginWidthSum
        // The full app screen height is passed on, but only HalfWidthAdSize uses it.
        val heightPx = ScreenUtils.getAppScreenHeight()
        val adSize = adSizeStrategy.computeAdSize(context, widthPx, heightPx)

        LogUtil.d(
            "AutoLoadBannerAdContainer",
            "widthPx=$widthPx, heightPx=$heightPx, marginWidthSum=$marginWidthSum adSize=$adSize ${adSizeStrategy::class.java}"
        )

        if (adSize == null) {
            LogUtil.error(
                "AutoLoadBannerAdContainer",
                "loadAndShow failed adSize=null adSizeMode=$sizeMode"
            )
            return
        }
        // A new AdView is made on every attach, because onDetachedFromWindow destroys the last one
        // and clears the field.
        val adView = AdView(context)
        adView.setAdUnitId(id)
        adView.setAdSize(adSize)
        adView.setAdListener(BannerAdListener(this, adView))
        val request = AdRequest.Builder().build()
        adView.loadAd(request)
        this.adView = adView
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val view: AdView? = adView
        if (view != null) {
            // Release the ad view
            view.destroy()
        }
        // Clearing the field keeps a destroyed AdView from being reused or destroyed a second
        // time.
        adView = null
    }

    class ScreenWidthAdSize : AdSizeStrategy {
        override fun computeAdSize(context: Context, widthPx: Int, heightPx: Int): AdSize? {
            // The width becomes dp before the adaptive size lookup. For example, 1048 px at
            // density 2.625 is about 399 dp.
            val adWidthDp = ConvertUtils.px2dp(widthPx.toFloat())
            if (adWidthDp <= 0) {
                return null
            }
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidthDp)
        }
    }

    /**
     * Takes half of what is left after removing a screen-height-wide square from the width. In
     * landscape, 2400x1080 gives (2400-1080)/2 = 660 px.
     */
    class HalfWidthAdSize : AdSizeStrategy {
        override fun computeAdSize(context: Context, widthPx: Int, heightPx: Int): AdSize? {
            val realWidthPx = (widthPx - heightPx) / 2
            // In portrait the width is less than the height, so the result is zero or negative and
            // no ad size is returned.
            if (realWidthPx <= 0) {
                LogUtil.error(
                    "AutoLoadBannerAdContainer",
                    "computeWidth failed widthPx=$realWidthPx"
                )
                return null
            }
            val adWidthDp = ConvertUtils.px2dp(realWidthPx.toFloat())
            // Widths under 120 dp give null. For example, 660 px at density 2.75 is 240 dp and
            // passes.
            if (adWidthDp < 120) {
                return null
            }
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidthDp)
        }
    }

    companion object{
        const val ZERO_FLAG = 0;
    }

    /**
     * A null result tells onAttachedToWindow to skip loading an ad.
     */
    interface AdSizeStrategy {
        fun computeAdSize(context: Context, widthPx: Int, heightPx: Int): AdSize?
    }
}
