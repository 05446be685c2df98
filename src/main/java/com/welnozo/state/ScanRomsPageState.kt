/*
 * Tracks a rom scan's phase and counts, which start at zero.
 */
package com.welnozo.state

data class ScanRomsPageState(
    val scanState: ScanState,
    val countRomFound: Int = 0,
    val countInvalidOfHistory: Int = 0,
) {
    enum class ScanState {
        IDLE, SCANNING, FINISHED,
    }
}
