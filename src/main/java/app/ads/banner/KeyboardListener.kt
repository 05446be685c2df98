package app.ads.banner

import android.view.View
import com.lib.ads.banner.AutoLoadBannerAdContainer
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Hides the banner container while the soft keyboard is open and shows it again once it closes.
 */
class KeyboardListener(private val container: AutoLoadBannerAdContainer) : KeyboardVisibilityEventListener {
    override fun onVisibilityChanged(isOpen: Boolean) {
        container.visibility = if (isOpen) View.GONE else View.VISIBLE
    }
}
