/*
 * Writes each file name emitted by the scan flow into the activity's scanning-file TextView.
 */
package com.welnozo.activity

import kotlinx.coroutines.flow.FlowCollector

class ScanFileCollector (private val activity: FlashRalroNorActivity) : FlowCollector<String>{
    override suspend fun emit(fileName: String) {
        activity.tvTipsScanningFile.text = fileName
    }
}
