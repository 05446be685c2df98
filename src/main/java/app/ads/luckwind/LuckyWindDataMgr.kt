package app.ads.luckwind

import android.content.res.TypedArray
import com.blankj.utilcode.util.Utils
import game.nes.emulator.prinonex.R

/**
 * What one visit of the lucky-wind screen shows, drawn by LuckyWindAct.randomShow from the six
 * icons, colours and tips in the resources.
 */
object LuckyWindDataMgr {
    val iconResIds: IntArray by lazy { typedArray(R.array.lucky_wind_icons) { getResourceId(it, 0) } }
    val tipColors: IntArray by lazy { typedArray(R.array.lucky_wind_colors) { getColor(it, 0) } }

    var showAd = false
    var rainIconRes = 0
    var tipColor = 0
    var tipTexts: Array<String>? = null
    var tipIndex = 0
    var hasPendingTip = false
    var pendingTip: String? = null
    var currentTip: String? = null

    /** The tip texts; the first one stands as the current tip until a draw picks another. */
    fun buildTipTexts(): Array<String> =
        Utils.getApp().resources.getStringArray(R.array.lucky_wind_tips).also {
            if (currentTip == null) currentTip = it.firstOrNull()
        }

    private fun typedArray(id: Int, get: TypedArray.(Int) -> Int): IntArray {
        val array = Utils.getApp().resources.obtainTypedArray(id)
        return IntArray(array.length()) { array.get(it) }.also { array.recycle() }
    }
}
