package app.ralronor

import android.view.View
import com.welnozo.state.ScanRomsPageState.ScanState

/**
 * The scene's main button: starts a scan when idle, stops a running one, and goes on to the main
 * screen once the scan has finished.
 */
class ScanClickListener(private val view: ScanStatusView) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (view.scanState) {
            ScanState.IDLE -> view.callback.onStartScanClicked()
            ScanState.SCANNING -> view.callback.onCancelScanClicked()
            ScanState.FINISHED -> view.callback.onOpenMainClicked()
        }
    }
}
