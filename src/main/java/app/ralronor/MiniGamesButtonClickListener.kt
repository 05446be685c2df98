package app.ralronor

import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The empty list's mini-games button: asks the home for its mini-games tab.
 */
class MiniGamesButtonClickListener(private val actionBar: ScanActionBar) : View.OnClickListener {
    override fun onClick(view: View) {
        LocalBroadcastManager.getInstance(actionBar.activity).sendBroadcast(Intent("ACTION_SHOW_H5_HOME_PAGE"))
    }
}
