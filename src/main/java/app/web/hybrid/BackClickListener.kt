package app.web.hybrid

import android.app.Activity
import android.view.View

/** The game page's back button presses back on its activity. */
class BackClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.onBackPressed()
}
