/*
 * Walks the app's launch path screen by screen under Robolectric with native graphics, starting
 * from PrinonexSplashActivity. Each step idles the main looper, waits for any RomListFragment on
 * screen to reach LoadedState, then records the activity, prints its fragment tree and saves a
 * PNG. It then builds whichever activity was started next, from the application's queue or else
 * the activity's own. The walk stops when nothing more was started, or after six screens. The last
 * screen reached must be PrinonexMainActivity showing HomeFragment at the top level.
 */
package game.nes.emulator.prinonex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.discover.LoadedState
import com.welnozo.fragment.RomListFragment
import com.welnozo.lists.allFragments
import com.welnozo.lists.waitFor
import game.nes.emulator.prinonex.activity.PrinonexMainActivity
import game.nes.emulator.prinonex.activity.PrinonexSplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: creates PrinoNexApp, starts the launcher activity, then plays the host:
 * starts each activity the app asks for, prints it with the fragments it shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    @Test
    fun startReachesTheMainScreen() {
        val reached = ArrayList<Activity>()
        var activity: Activity = Robolectric.buildActivity(PrinonexSplashActivity::class.java).setup().get()
        // At most six screens, so a flow that keeps starting activities still ends.
        for (step in 1..6) {
            // Lets the screen settle: delayed work on the main looper, then its ROM lists, which load on IO threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val lists = if (activity is FragmentActivity) allFragments(activity).filterIsInstance<RomListFragment>() else emptyList()
            // A screen with no ROM list passes at once, since all on an empty list is true.
            waitFor { lists.all { it.getViewModel().getRomListFlow().value.state == LoadedState } }
            reached += activity
            println("screen $step: ${activity.javaClass.name}${fragmentsOf(activity)}")
            screenshot(activity, "target/screens/$step-${activity.javaClass.simpleName}.png")
            // The application's queue is checked before the activity's, and the walk breaks when
            // neither holds an intent.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: shadowOf(activity).nextStartedActivity ?: break
            // The next class is loaded from the intent's component name, and asSubclass fails at
            // once if it is not an Activity.
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
        }
        val main = reached.last()
        assertTrue(main is PrinonexMainActivity)
        // the configured rom mode is the built-in one
        assertTrue(fragmentsOf(main).contains("\n    HomeFragment"))
    }

    /**
     * Returns "" for a non-fragment activity. Otherwise it walks the added fragments depth first,
     * indenting each child level by two spaces, and puts each name on its own line after four
     * spaces.
     */
    private fun fragmentsOf(activity: Activity): String {
        if (activity !is FragmentActivity) return ""
        fun walk(list: List<Fragment>): List<String> = list.filter { it.isAdded }.flatMap {
            listOf(it.javaClass.simpleName) + walk(it.childFragmentManager.fragments).map { n -> "  $n" }
        }
        return walk(activity.supportFragmentManager.fragments).joinToString("") { "\n    $it" }
    }

    private fun screenshot(activity: Activity, path: String) {
        val root = activity.window.decorView
        // createBitmap rejects a zero width or height, which a decor view that was never laid out
        // can have, so each side is at least 1.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File(path)
        // Creates the screens folder under the working directory before writing.
        out.parentFile!!.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("    screenshot -> $out")
    }
}
