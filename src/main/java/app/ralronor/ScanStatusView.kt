/*
 * Holds the scan screen's view state: a root container, a callback for four user actions, two
 * click listeners built around this view, and the scan state, which starts at IDLE. It also has
 * nullable slots for scenes and text views that start null. Scenes come from getScene, which the
 * transition framework caches per root and layout. The companion builds the found/removed summary
 * text and enlarges and colors only the two numbers.
 */
package app.ralronor

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.transition.Scene
import com.welnozo.state.ScanRomsPageState
import game.nes.emulator.prinonex.R

class ScanStatusView(val root: ViewGroup, val callback: ScanCallback) {
    /**
     * Both listeners are built once, at construction, and receive this view.
     */
    val scanClickListener = ScanClickListener(this)
    val restartScanClickListener = RestartScanClickListener(this)
    var scanState = ScanRomsPageState.ScanState.IDLE

    /**
     * Get previously created scene if exists, or create it.
     * @param layoutId Resource id of the scene to inflate that layout
     * @return the cached or newly created scene.
     */
    fun getScene(@LayoutRes layoutId: Int): Scene {
        // Scenes are cached in a tag on root keyed by layout id, so every ScanStatusView sharing
        // this root reuses them. The layout is inflated only when the scene is entered.
        return Scene.getSceneForLayout(root, layoutId, root.context)
    }

    var scanningFileView : TextView? = null
    var summaryView : TextView? = null
    var idleScene: Scene? = null
    var scanningScene: Scene? = null
    var resultScene: Scene? = null
    var currentScene: Scene? = null

    interface ScanCallback {
        fun onOpenMainClicked()
        fun onStartScanClicked()
        fun onCancelScanClicked()
        fun onRestartScanClicked()
    }

    companion object {
        /**
         * Builds two lines, "count found-text" and "count removed-text". With foundCount 12 and
         * missingCount 3, the first span covers 0..2 and the second starts at foundLine.length,
         * covering one character.
         */
        fun formatSummary(view: View,
                          foundCount: Int,
                          missingCount: Int): Spannable {
            val foundNumber = foundCount.toString()
            val foundLine = StringBuilder()
                .append(foundNumber)
                .append(" ")
                .append(view.resources.getString(R.string.tips_game_found_num))
                .append("\n")
                .toString()
            val missingNumber = missingCount.toString()
            val missingLine = StringBuilder()
                .append(missingNumber)
                .append(" ")
                .append(view.resources.getString(R.string.tips_game_removed_num))
                .toString()

            val spBuilder = SpannableString(foundLine + missingLine)
            spBuilder.applySpan(0, foundNumber.length)
            // foundLine already ends in the newline, so its length is exactly where the missing
            // number begins.
            val missingStart = foundLine.length
            spBuilder.applySpan(missingStart, missingNumber.length + missingStart)
            return spBuilder
        }

        /**
         * Applies a color span and a 1.2x size span to the same half-open range from start to end
         * and returns the same string for chaining.
         */
        private fun SpannableString.applySpan(start: Int,
                                              end: Int,
                                              @ColorInt color: Int = -9911829) : SpannableString {
            val fColor = ForegroundColorSpan(color)
            val fRelativeSize = RelativeSizeSpan(1.2f)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the styled
            // number.
            setSpan(
                fColor,
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                fRelativeSize,
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return this
        }
    }
}
