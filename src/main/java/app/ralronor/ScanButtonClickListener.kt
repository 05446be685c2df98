package app.ralronor

import android.content.Intent
import android.view.View
import com.welnozo.activity.ComplianceRalroNorActivity

/**
 * The empty list's scan button: opens the scan screen.
 */
class ScanButtonClickListener(private val actionBar: ScanActionBar) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = actionBar.activity
        activity.startActivity(Intent(activity, ComplianceRalroNorActivity::class.java))
    }
}
