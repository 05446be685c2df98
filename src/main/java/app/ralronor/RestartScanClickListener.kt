package app.ralronor

import android.view.View
import com.welnozo.state.ScanRomsPageState.ScanState

/**
 * The completed scene's restart button: scans again once a scan has finished.
 */
class RestartScanClickListener(private val view: ScanStatusView) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (view.scanState == ScanState.FINISHED) {
            view.callback.onRestartScanClicked()
        }
    }
}
