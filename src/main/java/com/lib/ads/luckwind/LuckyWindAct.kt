/*
 * Runs a falling emoji rain, and after five seconds shows a colored tip panel holding a randomly
 * chosen tip. It may also show an interstitial ad. onCreate reads the "is_force_show_tips" extra,
 * gets the interstitial widget, binds views, then calls randomShow. randomShow writes its random
 * picks into the shared LuckyWindDataMgr object, then reads them back in coroutines on
 * lifecycleScope. Those coroutines are cancelled if the activity is destroyed during their delays.
 * Closing the activity plays no transition animation.
 */
package com.lib.ads.luckwind

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.ads.interstitial.InterstitialWidget
import app.ads.luckwind.LuckyWindDataMgr
import app.ads.luckwind.TipsClickListener
import app.core.tags.FontCache
import emu.core.tags.TagLog as LogUtil
import com.luolc.emojirain.EmojiRainLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Random

class LuckyWindAct : AppCompatActivity() {
    private lateinit var vCompat: View
    private lateinit var rootTips: View
    private lateinit var bgTips: View
    /**
     * Loaded lazily on first use, inside the delayed tip reveal.
     */
    private val bgAnimation: Animation by lazy { AnimationUtils.loadAnimation(this, R.anim.bg_lucky_tips_alpha) }
    private lateinit var tvTips: TextView
    private lateinit var tvTipsMsg: TextView
    private lateinit var rainLayout: EmojiRainLayout
    private lateinit var adWidget: InterstitialWidget
    private var forceShowTips = false

    override fun finish() {
        super.finish()
        // Passing 0 for both animations after super.finish() turns off the exit transition.
        overridePendingTransition(ZERO_FLAG, ZERO_FLAG)
    }

    fun randomShow(isForceShowTips: Boolean) {
        with(LuckyWindDataMgr) {
            val random = Random()
            // nextInt(10) < 7 is true for 7 of the 10 values 0–9, so showAd is set about 70% of
            // the time.
            showAd = random.nextInt(10) < 7
            // nextInt(6) gives indexes 0–5, so iconResIds and tipColors need at least six entries
            // or this throws.
            rainIconRes = iconResIds[random.nextInt(6)]
            tipColor = tipColors[random.nextInt(6)]
            tipTexts = buildTipTexts()
            tipIndex = random.nextInt(848)
            LogUtil.d(
                "vz-LuckyWindDataMgr",
                "random ${showAd}, ${rainIconRes}, $tipColor, ${tipIndex}"
            )
        }

        rainLayout.addEmoji(ContextCompat.getDrawable(rainLayout.context, LuckyWindDataMgr.rainIconRes))
        rainLayout.startDropping()

        lifecycleScope.launch(Dispatchers.Main) {
            delay(5000)
            rootTips.visibility = View.VISIBLE
            bgTips.setBackgroundColor(LuckyWindDataMgr.tipColor)
            tvTips.text = with(LuckyWindDataMgr) {
                // A pending tip comes first and is used once, because its flag is cleared here.
                if (hasPendingTip) {
                    hasPendingTip = false
                    pendingTip
                } else {
                    val texts = tipTexts
                    // If the index is out of range or tipTexts is null, currentTip keeps its
                    // previous value.
                    if (texts != null && tipIndex < texts.size && tipIndex >= 0) {
                        currentTip = texts[tipIndex]
                    }
                    currentTip
                }
            }
            // Both tip texts share one cached typeface loaded from assets
            val views = arrayOf(tvTips, tvTipsMsg)
            val context = views[0].context
            // The typeface is created from the asset only on first use, then shared through
            // FontCache.
            if (FontCache.typeface == null) {
                FontCache.typeface = Typeface.createFromAsset(context.assets, "font/BrushstrokeHorror.otf")
            }
            val typeface = FontCache.typeface
            for (view in views) {
                view.typeface = typeface
            }
            bgTips.startAnimation(bgAnimation)
        }

        // The ad is only loaded when tips were not forced and the random showAd pick succeeded.
        if (!isForceShowTips && LuckyWindDataMgr.showAd) {
            adWidget.load(this@LuckyWindAct, null)
            lifecycleScope.launch(Dispatchers.Main) {
                delay(5000)
                // show runs after 5 s, or after 5.5 s if nothing is cached yet, and it is called
                // either way.
                if (!adWidget.isAdCached()) {
                    delay(500)
                }
                adWidget.show(this@LuckyWindAct, null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_lucky_wind)
        intent?.let {
            // A missing extra defaults to false.
            forceShowTips = it.getBooleanExtra("is_force_show_tips", false)
            LogUtil.d("vzLuckyWindAct", "isForceShowTips $forceShowTips")
        }
        adWidget = AdManager.getInterstitialWidget(getString(R.string.ad_id_lucky_wind))

        rainLayout = findViewById(R.id.group_emoji_container)
        bgTips = findViewById(R.id.rl_tips_bg)
        rootTips = findViewById(R.id.fl_tips)
        tvTips = findViewById(R.id.tv_tips)
        tvTipsMsg = findViewById(R.id.tv_tips_msg)
        // Every view randomShow touches must be bound first, because reading an unset lateinit
        // field throws UninitializedPropertyAccessException.
        randomShow(forceShowTips)
        // Cleared once randomShow has used it.
        forceShowTips = false
        rootTips.setOnClickListener(TipsClickListener(this))
        vCompat = findViewById(R.id.v_compact)
        // This animation is loaded separately from bgAnimation, so the two views do not share one
        // Animation instance.
        vCompat.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bg_lucky_tips_alpha))
    }

    override fun onPause() {
        super.onPause()
        // Stops the vCompat animation while the activity is paused.
        vCompat.clearAnimation()
    }

    companion object{
        const val ZERO_FLAG = 0;
    }
}
