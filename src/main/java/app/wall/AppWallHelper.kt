package app.wall

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import com.lib.ads.luckwind.LuckyWindAct

/**
 * The home's app wall: its view, the windmill that spins on it and the spin animation.
 */
class AppWallHelper {
    var appWall: View? = null
    var windmill: View? = null
    lateinit var animation: Animation

    fun openLuckyWind(context: Context) {
        context.startActivity(Intent(context, LuckyWindAct::class.java))
    }
}
