package com.welnozo.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import game.nes.emulator.prinonex.R
import game.nes.emulator.prinonex.activity.PrinonexEmulatorActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Issue 10: a link's filename opens the built-in ROM in the emulator screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun link(uri: String): Intent? {
        Robolectric.buildActivity(DLActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup()
        for (i in 0..60) {
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        }
        return null
    }

    @Test
    fun linkPlaysTheBuiltinRom() {
        val next = link("prinonex://play?filename=contra_1988.nes")!!
        assertEquals(PrinonexEmulatorActivity::class.java.name, next.component!!.className)
        val e = Robolectric.buildActivity(PrinonexEmulatorActivity::class.java, next).setup().get()
        val shown = e.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("contra_1988.nes\n131088 bytes", shown.text)
        assertFalse(e.isFinishing)
    }

    @Test
    fun unknownOrMissingNameShowsTheToast() {
        val failed = app.getString(R.string.tips_open_rom_failed)
        assertNull(link("prinonex://play?filename=nope.nes"))
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        assertNull(link("prinonex://play"))
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
    }
}
