/*
 * Shows the ROM scanning screen with an Up button that closes it. ScanRomsViewModel is told
 * whether built-in ROMs are included, which is true unless a subclass overrides
 * containsBuiltinRoms.
 */
package com.welnozo.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.welnozo.model.ScanRomsViewModel
import app.base.ui.ToolbarActivity
import game.nes.emulator.prinonex.R

open class RalroNorActivity : ToolbarActivity() {
    val viewModel: ScanRomsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is set before setContentView, so anything created while the layout inflates
        // that reads the view model already sees it.
        viewModel.containsBuiltinRoms = containsBuiltinRoms()
        setContentView(R.layout.activity_scan_roms)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    open fun containsBuiltinRoms() = true
}
