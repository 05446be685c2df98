/*
 * Full-screen web activity for games. It uses its own layout, wires a back view to
 * BackClickListener, turns off zoom and attaches GameWebHelper. Immersive system-UI flags are
 * applied again on each resume. Page code can show or hide the back view through
 * setBackButtonVisibility. start launches it through WebActivity.start with a name and an optional
 * orientation.
 */
package verygood.lib.web

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.web.hybrid.BackClickListener
import app.web.hybrid.GameWebHelper
import p.web.hybrid.WebActivity
import game.nes.emulator.prinonex.R

open class GameWebActivity : WebActivity() {
    override fun getLogTag() = "vzGameWebActivity"

    private fun setupBackBtn(visibility: Int) {
        ivBack.visibility = visibility
    }

    /**
     * Assigned in onCreate only when the activity is not finishing, so setBackButtonVisibility
     * works only after that point.
     */
    lateinit var ivBack: View

    override val layoutId get() = R.layout.activity_game_web

    override fun setBackButtonVisibility(visibility: Int): Boolean {
        setupBackBtn(visibility)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a URI the base finished before any view was set.
        if (isFinishing) return
        ivBack = findViewById(R.id.ic_back)
        ivBack.setOnClickListener(BackClickListener(this))
        webView?.settings?.setSupportZoom(false)
        GameWebHelper(this)
    }

    override fun onResume() {
        super.onResume()
        // The flags are OR-ed into the current value so other bits are kept. They are set on every
        // resume, for example after returning from another screen.
        window?.decorView?.apply {
            systemUiVisibility = systemUiVisibility or
                    View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
    }

    companion object {
        fun start(activity: Activity, uri: Uri, name: String, orientation: Int? = null) {
            WebActivity.start(activity, uri, GameWebActivity::class.java, name, orientation)
        }
    }
}
