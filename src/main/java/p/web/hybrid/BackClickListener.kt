package p.web.hybrid

import android.view.View

/** A click on the error panel presses back on the widget's activity. */
class BackClickListener(private val widget: WebWidget) : View.OnClickListener {
    override fun onClick(v: View?) = widget.activity.onBackPressed()
}
