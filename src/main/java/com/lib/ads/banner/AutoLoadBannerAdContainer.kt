package com.lib.ads.banner

import android.app.Activity
import android.content.Context
import android.os.RemoteException
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.banner.BannerAdListener
import app.ads.banner.KeyboardListener
import emu.core.tags.TagLog as LogUtil
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import e.d.b.c.a.e_2
import e.d.b.c.a.f_2
import e.d.b.c.a.h_2
import e.d.b.c.a.j_2
import e.d.b.c.a.o_2
import e.d.b.c.g.a.nb0
import java.util.Objects

class AutoLoadBannerAdContainer(
    context: Context, attrs: AttributeSet,
) : FrameLayout(context, attrs) {
    private var adId: String? = null
    private var adSizeMode: String? = null

    private var adView: h_2? = null

    init {
        val ta = resources.obtainAttributes(attrs, o_2.a)
        val adIdValue = ta.getString(2)
        val adSizeValue = ta.getString(0)
        adId = adIdValue
        adSizeMode = adSizeValue
        LogUtil.d("AutoLoadBannerAdContainer", "init adId=$adIdValue $adSizeValue")
        if (context is Activity) {
            // Track keyboard visibility of the hosting activity
            val listener = KeyboardListener(this)
            val window = context.window
            // 0xf0 masks the adjust bits and 0x30 is SOFT_INPUT_ADJUST_NOTHING. Such a window
            // never resizes, so keyboard detection cannot work and construction throws
            // IllegalArgumentException.
            require((window.attributes.softInputMode and 0xf0 and 0x30) != 48) {
                "Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized"
            }
            val rootView = (context.findViewById<View>(android.R.id.content) as ViewGroup).rootView
            val layoutListener = l.a.a.a.b(context, listener)
            rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            val unregistrar = l.a.a.a.d_2(context, layoutListener)
            context.application.registerActivityLifecycleCallbacks(l.a.a.a.c_2(unregistrar, context, context))
        }
        // Recycled only after both attributes are copied into fields, so they stay usable later.
        ta.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val id = adId
        val sizeMode = adSizeMode
        // Without an id no ad view is created and the container stays empty.
        if (id.isNullOrEmpty()) {
            LogUtil.error(
                "AutoLoadBannerAdContainer",
                "loadAndShow failed adId=" + id
            )
            return
        }
        // Any other mode, including null, falls back to full screen width.
        val adSizeStrategy = when (sizeMode) {
            "AD_SIZE_LAND_HALF_1" -> HalfWidthAdSize()
            else -> ScreenWidthAdSize()
        }
        // Only MarginLayoutParams contribute margins, others count as zero. For example, a 1080 px
        // screen with 16 px margins on each side gives 1048 px.
        val marginWidthSum =
            ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) + ((layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
        val widthPx = ScreenUtils.getAppScreenWidth() - marginWidthSum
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
        val adView = h_2(context)
        adView.setAdUnitId(id)
        adView.setAdSize(adSize)
        adView.setAdListener(BannerAdListener(this, adView))
        val request = e_2(e_2.a())
        // Each attach creates and loads a fresh view. Detach releases it, so re-attaching starts a
        // new load.
        adView.a(request)
        this.adView = adView
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val view: j_2? = adView
        if (view != null) {
            // Release the ad view's remote client
            val client = Objects.requireNonNull(view.o)
            try {
                client.i?.v()
            } catch (e: RemoteException) {
                nb0.i("#007 Could not call remote method.", e)
            }
        }
        adView = null
    }

    class ScreenWidthAdSize : AdSizeStrategy {
        override fun computeAdSize(context: Context, widthPx: Int, heightPx: Int): f_2? {
            val adWidthDp = ConvertUtils.px2dp(widthPx)
            // Zero or negative widths, for example margins wider than the screen, yield no ad.
            if (adWidthDp <= 0) {
                return null
            }
            return f_2.a(context, adWidthDp)
        }
    }

    class HalfWidthAdSize : AdSizeStrategy {
        override fun computeAdSize(context: Context, widthPx: Int, heightPx: Int): f_2? {
            // Height is the full app screen height while width is already reduced by margins.
            // Landscape 2400x1080 gives (2400-1080)/2 = 660 px. In portrait the result is negative
            // and no ad is shown.
            val realWidthPx = (widthPx - heightPx) / 2
            if (realWidthPx <= 0) {
                LogUtil.error(
                    "AutoLoadBannerAdContainer",
                    "computeWidth failed widthPx=$realWidthPx"
                )
                return null
            }
            val adWidthDp = ConvertUtils.px2dp(realWidthPx)
            // The pixel to dp conversion depends on screen density. 660 px at density 2.75 is 240
            // dp, which passes; anything under 120 dp shows no ad.
            if (adWidthDp < 120) {
                return null
            }
            return f_2.a(context, adWidthDp)
        }
    }

    companion object{
        const val ZERO_FLAG = 0;
    }

    interface AdSizeStrategy {
        fun computeAdSize(context: Context, widthPx: Int, heightPx: Int): f_2?
    }
}
