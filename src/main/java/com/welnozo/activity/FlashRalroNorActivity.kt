/*
 * Runs a ROM scan screen. onCreate starts the view model's scan, then collects two flows while the
 * activity is at least STARTED. Scan-state updates refresh the count text while scanning, and once
 * the scan is finished they wait 300 ms and hand off to MainActivity. File-name updates go through
 * ScanFileCollector, which writes into the shared tvTipsScanningFile field, so both view fields
 * must be assigned before any collection starts.
 */
package com.welnozo.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import emu.core.tags.TagLog as Logger
import com.airbnb.lottie.LottieAnimationView
import com.welnozo.fragment.FlashScanRomViewModel
import com.welnozo.state.ScanRomsPageState.ScanState
import common.ui.base.BaseActivity
import app.ralronor.ScanStatusView
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FlashRalroNorActivity : BaseActivity() {
	private val viewModel: FlashScanRomViewModel by viewModels()

	override fun onCreate(savedInstanceState: Bundle?) {
		// Recorded before super.onCreate so that the duration logged in goHome covers the whole
		// life of this page.
		startTime = System.currentTimeMillis()
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_flash_scan_rom)
		// Radar animation view; looked up but not otherwise used here
		val radarView: LottieAnimationView = findViewById(R.id.radar)
		tvTipsScanningFile = findViewById(R.id.tv_tips_scanning_file)
		tvTipsScanNum = findViewById(R.id.tv_tips_scan_num)
		viewModel.startScan()
		lifecycleScope.launch {
			// Collection is cancelled when the activity drops below STARTED and is restarted when
			// it comes back.
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				viewModel.scanStateFlow.collect {
					when (it.scanState) {
						ScanState.SCANNING -> {
							tvTipsScanNum.setText(
								ScanStatusView.formatSummary(
									tvTipsScanningFile, it.countRomFound, it.countInvalidOfHistory
								)
							)

						}

						ScanState.FINISHED -> {
							// This runs inside the collector, so a stop during the 300 ms delay
							// cancels it before goHome runs.
							delay(300)
							goHome(this@FlashRalroNorActivity)
						}

						else -> {}
					}
				}
			}
		}

		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				viewModel.scanStatusFlow.collect(ScanFileCollector(this@FlashRalroNorActivity))
			}
		}
	}

	companion object {
		// Opens the main screen, closes this one and logs how long the scan page was shown
		fun goHome(activity: FlashRalroNorActivity) {
			val intent = Intent(activity, MainActivity::class.java)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			activity.startActivity(intent)
			activity.finish()
			Logger.d("vzFlashRalroNorActivity", "goHome ${System.currentTimeMillis() - activity.startTime}")
		}
	}

	private var startTime = 0L
	lateinit var tvTipsScanningFile: TextView
	lateinit var tvTipsScanNum: TextView

}
