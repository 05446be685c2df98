/*
 * Robolectric tests of app start-up. They check that the Hilt component injects screens and their
 * view models, and that a JSON file named by a system property overrides remote-config defaults.
 * They check that the ROM DAO inserts, replaces rows with the same hash and deletes. They also
 * check that parsing the defaults XML skips entries with no key or no value. DAO work runs on one
 * background thread, and the test waits for each result.
 */
package app

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.os.Looper
import android.util.Xml
import app.prinonex.di.AppComponent
import app.rom.cache.RomFile
import app.store.config.AppStoreMarker
import app.store.config.StoreAppInfo
import com.lib.firebase.config.BaseRemoteConfigHelper
import com.welnozo.activity.RalroNorActivity
import com.welnozo.db.DBManager
import com.welnozo.fragment.RalroNorFragment
import com.welnozo.lists.resetAppState
import config.RemoteConfigHolder
import emu.core.EmuApplication
import game.nes.emulator.prinonex.PrinoNexApp
import java.io.File
import java.io.StringReader
import java.lang.reflect.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * A single worker thread keeps DAO calls off the test's main thread. bg submits the work and
     * blocks on get(), which rethrows any failure wrapped in an ExecutionException.
     */
    private val io = Executors.newSingleThreadExecutor()
    private fun <T> bg(work: () -> T): T = io.submit(Callable(work)).get()

    /**
     * Runs before every test, so each test starts from the state that resetAppState restores.
     */
    @Before
    fun reset() = resetAppState()

    @Test
    fun startInjectsHiltScreensAndTheirViewModels() {
        val app = RuntimeEnvironment.getApplication() as PrinoNexApp
        // The application's component must be the Hilt-generated AppComponent for the injected
        // fields below to be filled.
        assertTrue(app.component.generatedComponent() is AppComponent)
        ShadowEnvironment.addExternalDir("sd") // RalroNorFragment reads the storage manager state
        // setup() drives the activity through create, start and resume, so its fragment is
        // attached before it is looked up.
        val activity = Robolectric.buildActivity(RalroNorActivity::class.java).setup().get()
        val vm = activity.viewModel
        assertSame(app, vm.app)
        assertTrue(vm.storeChannelProvider is StoreAppInfo)
        // single() fails the test unless exactly one RalroNorFragment is attached.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<RalroNorFragment>().single()
        assertTrue(fragment.channelMarker is AppStoreMarker)
    }

    @Test
    fun settingsFileOverridesXmlDefault() {
        // Before any override, the value is the XML default "0".
        assertEquals("0", RemoteConfigHolder.remoteConfig.getString("vibrationStrong"))
        val file = File.createTempFile("rcfg", ".json").apply { writeText("""{"vibrationStrong":2}""") }
        // Clearing the property in finally keeps the override file from reaching later tests, even
        // if the fetch throws.
        System.setProperty("remote.config.file", file.path)
        try {
            RemoteConfigHolder.remoteConfig.fetchAndActivate()
            // Idling the main looper runs the fetch's queued work before the assertion.
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            System.clearProperty("remote.config.file")
        }
        // The JSON number 2 comes back through the helper as the int 2.
        assertEquals(2, BaseRemoteConfigHelper.vibrationStrong)
    }

    @Test
    fun databaseStoresListsAndRemovesRomFiles() {
        val dao = DBManager.gameFileDao
        // The distinct first arguments h1 and h2 keep both rows.
        val a = RomFile("h1", "/roms/a.nes", "a", 0, 0, 0, 1L)
        val b = RomFile("h2", "/roms/b.nes", "b", 0, 0, 0, 2L)
        bg { dao.insertAll(listOf(a, b)) }
        // The rows are compared as a set, so the order that getAll returns is not asserted here.
        assertEquals(setOf(a, b), bg { dao.getAll() }.toSet())
        bg { dao.delete(a) } // the scan removes a ROM whose file is gone (by hash)
        assertEquals(listOf(b), bg { dao.getAll() })
    }

    @Test
    fun daoReplacesSameHashAndTellsEmptiness() {
        val dao = DBManager.gameFileDao
        assertTrue(bg { dao.isEmpty() })
        val newer = RomFile("h", "/y.nes", "y", 1, 2, 3, 4L)
        // Both inserts share hash h, so the second replaces the first. getAll then returns only
        // newer, with all of its other fields.
        bg { dao.insertAll(listOf(RomFile("h", "/x.nes", "x", 0, 0, 0, 1L))); dao.insertAll(listOf(newer)) }
        assertEquals(listOf(newer), bg { dao.getAll() })
        assertFalse(bg { dao.isEmpty() })
        // Deleting a row whose hash is not stored leaves the table unchanged.
        bg { dao.delete(RomFile("other", "/z.nes", "z", 0, 0, 0, 5L)) }
        assertEquals(listOf(newer), bg { dao.getAll() })
    }

    /** Runs BaseApplication.onCreate with the defaults XML below in place of the app's resource. */
    class DefaultsApp : EmuApplication() {
        override fun getMainProcessName(): String = packageName
        override fun getVersionCode() = 1
        /**
         * Wraps the application context so that only getXml is replaced; every other resource call
         * goes to the real Resources.
         */
        override fun getApplicationContext(): Context = object : ContextWrapper(this) {
            override fun getResources(): Resources {
                val r = super.getResources()
                return object : Resources(r.assets, r.displayMetrics, r.configuration) {
                    override fun getXml(id: Int): XmlResourceParser {
                        // Every getXml call gets a fresh pull parser over XML, whatever the id.
                        val p = Xml.newPullParser().apply { setInput(StringReader(XML)) }
                        // The proxy forwards each XmlResourceParser call to the plain parser,
                        // except close. close returns null because XmlPullParser has no close
                        // method, so invoking it on p would throw.
                        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, m, a ->
                            if (m.name == "close") null else m.invoke(p, *(a ?: arrayOf()))
                        } as XmlResourceParser
                    }
                }
            }
        }
    }

    @Test
    @Config(application = DefaultsApp::class)
    fun defaultsParseSkipsIncompleteEntries() {
        val rc = RemoteConfigHolder.remoteConfig
        // t_a has both a key and a value, so it is read.
        assertEquals("1", rc.getString("t_a"))
        // The t_b entry has no value, so it is skipped and the key reads as an empty string.
        assertEquals("", rc.getString("t_b"))
        // The whitespace text between t_c's key and value tags does not stop the entry from being
        // read.
        assertEquals("3", rc.getString("t_c"))
    }
}

/**
 * Four entries: a complete one, a value with no key, a key with no value, and a complete one with
 * whitespace between its tags.
 */
private const val XML = """<defaultsMap>
  <entry><key>t_a</key><value>1</value></entry>
  <entry><value>9</value></entry>
  <entry><key>t_b</key></entry>
  <entry><key>t_c</key> <value>3</value> </entry>
</defaultsMap>"""
