/*
 * Finds the scan and mini-games buttons in rootView at construction and attaches click listeners.
 * Each listener receives this bar, which exposes the activity and the root view.
 */
package app.ralronor

import android.view.View
import androidx.fragment.app.FragmentActivity
import game.nes.emulator.prinonex.R

class ScanActionBar(
    val activity: FragmentActivity,
    val rootView: View
) {
    val scanButton = rootView.findViewById<View>(R.id.tv_scan_roms).apply {
        setOnClickListener(ScanButtonClickListener(this@ScanActionBar))
    }
    val miniGamesButton = rootView.findViewById<View>(R.id.tv_mini_games).apply {
        setOnClickListener(MiniGamesButtonClickListener(this@ScanActionBar))
    }
}
