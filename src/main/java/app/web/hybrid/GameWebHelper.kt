package app.web.hybrid

import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/** Shows a game page full screen: no action bar and no status bar. */
class GameWebHelper(activity: AppCompatActivity) {
    init {
        activity.supportActionBar?.hide()
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
