package com.welnozo.activity

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import com.welnozo.lists.app
import com.welnozo.lists.nextStarted
import com.welnozo.lists.waitFor
import game.nes.emulator.prinonex.R
import game.nes.emulator.prinonex.activity.PrinonexEmulatorActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A link's filename opens the built-in ROM in the emulator screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    /**
     * Opens [uri] as Android does: the package manager resolves the link to DLActivity, which is created and, as it
     * finishes in onCreate, destroyed right after. Returns the activity it leads to, or null once a toast shows.
     */
    private fun link(uri: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(DLActivity::class.java.name, info.name)
        val toasts = ShadowToast.shownToastCount()
        Robolectric.buildActivity(DLActivity::class.java, intent.setClassName(info.packageName, info.name)).create().destroy()
        var next: Intent? = null
        waitFor { next = nextStarted(); next != null || ShadowToast.shownToastCount() > toasts }
        return next
    }

    @Test
    fun linkPlaysTheBuiltinRom() {
        val next = link("prinonex://rom?filename=contra_1988.nes")!!
        assertEquals(PrinonexEmulatorActivity::class.java.name, next.component!!.className)
        val e = Robolectric.buildActivity(PrinonexEmulatorActivity::class.java, next).setup().get()
        val shown = e.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("contra_1988.nes\n131088 bytes", shown.text)
        assertFalse(e.isFinishing)
    }

    @Test
    fun unknownOrMissingNameShowsTheToast() {
        val failed = app.getString(R.string.tips_open_rom_failed)
        assertNull(link("prinonex://rom?filename=nope.nes"))
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        assertNull(link("prinonex://rom"))
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
    }
}
