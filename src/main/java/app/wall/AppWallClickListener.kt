/*
 * Opens the lucky-wind screen through the helper, using the clicked view's context.
 */
package app.wall

import android.view.View

class AppWallClickListener(private val wall: AppWallHelper) : View.OnClickListener {
    override fun onClick(view: View) {
        wall.openLuckyWind(view.context)
    }
}
