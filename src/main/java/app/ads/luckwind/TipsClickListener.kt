package app.ads.luckwind

import android.app.Activity
import android.view.View

/**
 * A tap on the tip panel closes the lucky-wind screen.
 */
class TipsClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
