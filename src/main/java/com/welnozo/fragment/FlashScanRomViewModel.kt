/*
 * Plays a timed scan over the built-in ROMs of RomConfigs, publishing a status line and a progress
 * state for each ROM in turn. startScan spaces the steps so that the whole pass takes a little
 * under 1500 ms, then publishes FINISHED with the total count. Before startScan runs, the status
 * is empty and the state is SCANNING.
 */
package com.welnozo.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ads.AppUtils
import app.store.config.RomConfigs
import com.welnozo.state.ScanRomsPageState
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FlashScanRomViewModel(
    var romsConfig: RomConfigs,
    val app: Application
) : AndroidViewModel(app){

    private val _scanStatus = MutableStateFlow("")
    val scanStatusFlow: StateFlow<String> = _scanStatus

    private val _scanState = MutableStateFlow(ScanRomsPageState(ScanRomsPageState.ScanState.SCANNING))
    val scanStateFlow: StateFlow<ScanRomsPageState> = _scanState

    fun startScan() {
        viewModelScope.launch {
            val scanningPretext = app.getString(R.string.Scanning)
            val allBuiltinRoms = romsConfig.builtinRoms
            val totalCount = allBuiltinRoms.size
            // Dividing by count+1 avoids division by zero on an empty list; for example 4 ROMs
            // give 1500/5 = 300 ms per step, 1200 ms in all. Above 1499 ROMs the integer result is
            // 0 and no delay is made.
            val oneItemDelayTime = 1500/(totalCount+1).toLong()
            allBuiltinRoms.forEachIndexed { index, romConfigBean ->
                val name = romConfigBean.name
                val statusStr = StringBuilder(scanningPretext).append(": ").append(
                    AppUtils.truncate(name, 20)
                ).toString()
                _scanStatus.value = statusStr
                // index+1 makes the progress count run from 1 to totalCount.
                _scanState.value = ScanRomsPageState(ScanRomsPageState.ScanState.SCANNING,index+1)

                if(oneItemDelayTime>0){
                    delay(oneItemDelayTime)
                }
            }

            // With no ROMs this is reached at once, with a count of 0.
            _scanState.value = ScanRomsPageState(ScanRomsPageState.ScanState.FINISHED, totalCount)
        }
    }

}
