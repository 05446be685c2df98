package com.welnozo.model

/**
 * The start step of ScanRomsViewModel's scan callback: FileScanner calls it before loading the
 * stored ROMs, to publish SCANNING and give the scanning scene a moment.
 */
interface ScanRomsViewModelStartScan {
    suspend fun showScanningDelay()
}
