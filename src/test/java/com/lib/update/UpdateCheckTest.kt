/*
 * Tests that MainActivity's update check follows the remote strategy number, and tests the
 * strategy classes directly. A shadow of Play's AppUpdateManagerFactory turns each manager the app
 * creates into a FakeAppUpdateManager that offers FakeFactory.offered, and appends it to
 * FakeFactory.made. This lets start tell whether a launch made a check and whether that check's
 * confirmation dialog is visible. State carries over between launches in the static
 * checkedNewVersionCode and in the UpdatePrefs preferences. The tests reset or edit these to stand
 * for a new process or for elapsed time.
 */
package com.lib.update

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import base.common.update.UpdatePrefs
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.lib.update.BaseAppUpdateStrategy.AlwaysStrategy
import com.lib.update.BaseAppUpdateStrategy.NeverStrategy
import com.lib.update.BaseAppUpdateStrategy.VersionStrategy
import com.welnozo.activity.MainActivity
import com.welnozo.lists.resetAppState
import config.RemoteConfigHolder
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The instrumentedPackages entry makes Robolectric instrument Play's appupdate package, so the
 * FakeFactory shadow replaces its factory's create.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UpdateCheckTest.FakeFactory::class], instrumentedPackages = ["com.google.android.play.core.appupdate"])
class UpdateCheckTest {
    /** Play's factory hands out Play's fake manager offering [offered]. */
    @Implements(AppUpdateManagerFactory::class)
    class FakeFactory {
        companion object {
            /**
             * The version code set as available on every fake made afterwards; tests change it
             * between launches.
             */
            var offered = 0
            /**
             * Grows by one per create and is never cleared here, so start compares sizes rather
             * than taking the last element.
             */
            val made = ArrayList<FakeAppUpdateManager>()

            /**
             * JvmStatic is needed because the shadowed create is a static method, which
             * Robolectric calls statically.
             */
            @JvmStatic
            @Implementation
            fun create(context: Context) = FakeAppUpdateManager(context).also { it.setUpdateAvailable(offered); made += it }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The preferences the strategies read; the tests write their keys directly to fake a past
     * guide.
     */
    private val prefs = UpdatePrefs(app).prefs

    @Before
    fun newProcess() {
        // Clears the ad widgets, the activated remote config and the stored ROMs that Robolectric
        // keeps from earlier tests.
        resetAppState()
        // A static field that survives across tests; 0 is what a fresh process starts with.
        BaseAppUpdateStrategy.checkedNewVersionCode = 0
        // Aligns Robolectric's clock with wall time, so times written with
        // System.currentTimeMillis compare against it sensibly.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // DateUtils reads Robolectric's clock
    }

    /** Starts MainActivity under [strategy]: null if it made no check, else whether it guided. */
    private fun start(strategy: Int): Boolean? {
        // The JSON reaches fetchAndActivate through the remote.config.file property. The finally
        // clears the property even if activation throws, so later fetches don't read this file.
        val file = File.createTempFile("rcfg", ".json").apply { writeText("""{"appUpdateStrategy":$strategy}""") }
        System.setProperty("remote.config.file", file.path)
        try {
            RemoteConfigHolder.remoteConfig.fetchAndActivate()
        } finally {
            System.clearProperty("remote.config.file")
        }
        // Managers made before this launch; the first one made by this launch sits at index n, and
        // getOrNull yields null when the launch made none.
        val n = FakeFactory.made.size
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the main-looper work posted during setup before the dialog flag is read.
        shadowOf(Looper.getMainLooper()).idle()
        return FakeFactory.made.getOrNull(n)?.isConfirmationDialogVisible
    }

    @Test
    fun mainActivityGuidesByStrategy() {
        // Strategy 0 runs as follows. A first launch with version 20 offered guides. A second
        // launch in the same process makes no check. After checkedNewVersionCode is reset, the app
        // checks but does not guide version 20 again, while version 21 guides once more.
        FakeFactory.offered = 20
        assertEquals(true, start(0))
        assertEquals(null, start(0))
        BaseAppUpdateStrategy.checkedNewVersionCode = 0 // the app starts again
        assertEquals(false, start(0))
        FakeFactory.offered = 21
        BaseAppUpdateStrategy.checkedNewVersionCode = 0
        assertEquals(true, start(0))

        // Strategy 1 goes by the stored guide time. With cleared prefs it guides, and right after
        // it makes no check. With the time set two days back it guides again without
        // checkedNewVersionCode being reset.
        prefs.edit().clear().commit()
        assertEquals(true, start(1))
        assertEquals(null, start(1))
        prefs.edit().putLong("time_guide_update_app", System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS).commit()
        assertEquals(true, start(1))

        prefs.edit().clear().commit()
        BaseAppUpdateStrategy.checkedNewVersionCode = 0
        // Strategy 3 makes no check even from cleared prefs and a zero checkedNewVersionCode.
        assertEquals(null, start(3))
    }

    @Test
    fun alwaysGuidesAndNeverChecks() {
        // Preferences are set as though version 12 had just been guided; AlwaysStrategy must still
        // check and guide.
        prefs.edit().putInt("version_guide_update_app", 12).putLong("time_guide_update_app", System.currentTimeMillis()).commit()
        BaseAppUpdateStrategy.checkedNewVersionCode = 12
        assertTrue(AlwaysStrategy(app).shouldCheck() && AlwaysStrategy(app).shouldGuide())
        BaseAppUpdateStrategy.checkedNewVersionCode = 0
        // NeverStrategy refuses both, even with checkedNewVersionCode back at 0.
        assertFalse(NeverStrategy(app).shouldCheck() || NeverStrategy(app).shouldGuide())
    }

    @Test
    fun strategyTypeAndRequestCode() {
        // The activity is only constructed, not created; the manager just needs it as a reference.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // 0, 1 and 3 are taken by the MainActivity test; an unknown type is the version strategy
        val types = listOf(2L, 7L).map { AppUpdateManager(activity, it).getStrategy().javaClass }
        // Type 2 maps to AlwaysStrategy, and the unknown type 7 falls to VersionStrategy.
        assertEquals(listOf(AlwaysStrategy::class.java, VersionStrategy::class.java), types)
        val manager = AppUpdateManager(activity, 0)
        // Request code 1000 is claimed even when the result is canceled, while any other code is
        // left to the caller.
        assertTrue(manager.onActivityResult(1000, Activity.RESULT_CANCELED))
        assertFalse(manager.onActivityResult(1, Activity.RESULT_OK))
    }
}
