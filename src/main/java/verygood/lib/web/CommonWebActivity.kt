/*
 * Web activity with a close icon in the action bar and the screen name as its title. WebViewHelper
 * opens it for own-host links and for images opened in a new window.
 */
package verygood.lib.web

import android.os.Bundle
import android.view.MenuItem
import p.web.hybrid.WebActivity
import game.nes.emulator.prinonex.R

open class CommonWebActivity : WebActivity() {
    override fun getLogTag() = "vzCommonWebActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = screenName
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_mui_close)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home shows the close icon set in onCreate, so pressing it finishes the activity rather
        // than navigating up.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
