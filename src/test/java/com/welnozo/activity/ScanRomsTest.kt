/*
 * Drives the ROM scan screens against a fake external storage root. The tests check what a scan
 * finds, what it stores through DBManager.gameFileDao, and which analytics events it logs. storage
 * prepares an empty, permitted sdcard and empties both the table and the event log, and put and
 * tree lay out files with chosen sizes and contents. open, click and scan start a screen and press
 * its button, and finished then waits until the view model's scanner is gone and its state reads
 * FINISHED. Database reads go through io on a separate thread, and the scans run off the main
 * looper. The waits therefore mix real sleeps with 25 ms looper steps.
 */
package com.welnozo.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.AppOpsManager
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.welnozo.db.DBManager
import com.welnozo.fragment.RalroNorFragment
import com.welnozo.lists.collectorsAfterViewRecreate
import com.welnozo.lists.waitFor
import com.welnozo.state.ScanRomsPageState.ScanState
import game.nes.emulator.prinonex.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/** The storage scan screens (started from their button) and the flash scan. */
@RunWith(RobolectricTestRunner::class)
class ScanRomsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val events get() = FirebaseAnalytics.getInstance(app).loggedEvents

    /**
     * Runs f on a new thread and joins it. runCatching carries any exception back so it is
     * rethrown on the test thread rather than lost in the worker.
     */
    private fun <T> io(f: () -> T): T {
        var r: Result<T>? = null
        Thread { r = runCatching(f) }.apply { start(); join() }
        return r!!.getOrThrow()
    }

    /**
     * The dao is read through io because Room refuses work on the main thread.
     */
    private fun rows() = io { DBManager.gameFileDao.getAll() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
    /**
     * The extra idle applies UI updates posted right after the condition turned true, before the
     * asserts read the views.
     */
    private fun waitUntil(ok: () -> Boolean) {
        waitFor(25, ok)
        idle()
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app op for this app's uid; MODE_ALLOWED grants all-files
     * access and MODE_IGNORED withholds it.
     */
    private fun allFiles(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)

    /** An empty external storage root with all-files access and read permission; empty table. */
    private fun storage(): File {
        // The root is canonical, so the paths the scan stores match the "$root/..." strings the
        // tests compare.
        val root = File(app.filesDir.parentFile, "sdcard").canonicalFile.apply { mkdirs() }
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        ShadowEnvironment.addExternalDir(root.path)
        // Maps the app's uid to its package, so app-op checks made by uid find the mode set in
        // allFiles.
        shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
        allFiles(AppOpsManager.MODE_ALLOWED)
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        // Empties the table row by row, so each test's counts start from zero.
        io { DBManager.gameFileDao.run { getAll().forEach { delete(it) } } }
        events.clear()
        return root
    }

    /**
     * Every byte equals fill, so two files with the same size and fill have identical contents;
     * that is how duplicates are made.
     */
    private fun File.put(path: String, size: Int, fill: Int) =
        File(this, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size) { fill.toByte() }) }

    /** Two different ROMs, a copy of one, a small .nes file and a .txt file. */
    private fun tree(root: File) {
        // Expected result: a and b count, while "a copy" duplicates a. small.nes (100 bytes) is
        // below the size floor, and notes.txt is not .nes, so 2 ROMs are found.
        root.put("games/a.nes", 2048, 1)
        root.put("games/b.nes", 4096, 2)
        root.put("backup/old/a copy.nes", 2048, 1)
        root.put("small.nes", 100, 3)
        root.put("notes.txt", 2048, 4)
    }

    /**
     * Idles after setup, so work posted during creation has run before the test clicks.
     */
    private fun open(cls: Class<out RalroNorActivity>) = Robolectric.buildActivity(cls).setup().get().also { idle() }

    private fun click(a: RalroNorActivity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }

    /** Waits for the running scan to end; returns its FINISHED state. */
    private fun finished(a: RalroNorActivity) = a.viewModel.run {
        // The state can read FINISHED before the scanner is cleared, so the wait requires both to
        // know the scan has fully ended.
        waitUntil { scanner == null && scanStateFlow.value.scanState == ScanState.FINISHED }
        scanStateFlow.value.also { assertEquals(ScanState.FINISHED, it.scanState) }
    }

    /**
     * The main button starts the first scan; tv_restart starts later ones from the finished
     * screen.
     */
    private fun scan(a: RalroNorActivity, id: Int = R.id.tv_main_button) = click(a, id).let { finished(a) }

    private fun summary(a: RalroNorActivity) = a.findViewById<TextView>(R.id.tv_tips_scan_num).text.toString()

    /**
     * Takes the most recent matching event, which is the latest scan's; it throws if none was
     * logged.
     */
    private fun event(name: String) = events.last { it.name == name }.params!!

    @Test
    fun complianceScanStoresTheFoundRomsAndRemovesDeletedOnes() {
        val root = storage()
        tree(root)
        val a = open(ComplianceRalroNorActivity::class.java)
        val s = scan(a)
        assertEquals(2 to 0, s.countRomFound to s.countInvalidOfHistory)
        assertEquals("2 games found\n0 missing games removed", summary(a))
        assertEquals(setOf("a", "b"), rows().map { it.name }.toSet())
        assertEquals("2", event("SCAN_ROM_SUCCESS").getString("scanFoundCount"))

        // After b.nes is deleted, the rescan finds only a and removes b's row as missing.
        File(root, "games/b.nes").delete()
        val again = scan(a, R.id.tv_restart)
        assertEquals(1 to 1, again.countRomFound to again.countInvalidOfHistory)
        assertEquals("1 games found\n1 missing games removed", summary(a))
        assertEquals(listOf("a"), rows().map { it.name })
        // a recreated view leaves one collector of the scan state and one of the tips
        val fragment = a.supportFragmentManager.fragments.filterIsInstance<RalroNorFragment>().single()
        // One collector each means the recreated view did not add a second collector beside the
        // first.
        assertEquals(listOf(1, 1), collectorsAfterViewRecreate(fragment, a.viewModel.scanStateFlow, a.viewModel.tips))
    }

    @Test
    fun fullScanAddsTheBuiltinRoms() {
        // RalroNorActivity also adds the built-in ROMs: 17 built-ins (the flash scan's count) plus
        // a and b gives 19.
        tree(storage())
        val a = open(RalroNorActivity::class.java)
        // The full scan screen shows the up arrow.
        assertTrue(a.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        assertEquals(19, scan(a).countRomFound)
        val names = rows().map { it.name }
        assertEquals(19, names.size)
        assertTrue(names.containsAll(listOf("a", "b", "Contra", "馬里奧1")))
    }

    @Test
    fun missingPermissionsShowTheDialogsAndPartialScanScans() {
        storage().put("a.nes", 2048, 1)
        // All-files access is withheld, so opening the screen shows the tips bar and pressing
        // start asks for it.
        allFiles(AppOpsManager.MODE_IGNORED)
        val a = open(ComplianceRalroNorActivity::class.java)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_tips_bar).visibility)

        click(a, R.id.tv_main_button)
        var d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.tips_permission_file_manager), d.findViewById<TextView>(android.R.id.message)!!.text)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button leads to the all-files access settings, and no scanner is started.
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", shadowOf(a).nextStartedActivityForResult.intent.action)
        assertNull(a.viewModel.scanner)

        allFiles(AppOpsManager.MODE_ALLOWED)
        // With all-files access allowed but read permission denied, the read-storage dialog
        // appears instead.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE)
        click(a, R.id.tv_main_button)
        d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.tips_permission_read_storage), d.findViewById<TextView>(android.R.id.message)!!.text)
        // The negative button runs a partial scan that still finds a.nes, and logs
        // CLICK_PARTIAL_SCAN naming the dialog.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(1, finished(a).countRomFound)
        assertEquals("dialog_permission_read_external_storage", event("CLICK_PARTIAL_SCAN").getString("main"))
    }

    @Test
    fun flashScanCountsTheBuiltinRomsThenOpensMain() {
        val a = Robolectric.buildActivity(FlashRalroNorActivity::class.java).setup().get()
        // Advances the looper clock 3 s, long enough for the flash screen to show its count and
        // move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(a.tvTipsScanNum.text.startsWith("17 games found"))
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    /** Filter, size floor, own directory, breadth-first walk and duplicates kept apart. */
    @Test
    fun filterRulesAndDuplicates() {
        // floor.nes is exactly 1024 bytes and counts. Its copy sits deeper, and a breadth-first
        // walk reaches it later, so only the shallower one is stored. below.nes (1023 bytes) falls
        // under the floor, rom.nes.txt is not a .nes file, and the app's own Android/data
        // directory is skipped. That leaves 2 ROMs and 1 repeat.
        val root = storage()
        root.put("floor.nes", 1024, 5)
        root.put("deep/er/floor copy.nes", 1024, 5)
        root.put("deep/er/deep.nes", 2048, 6)
        root.put("below.nes", 1023, 7)
        root.put("rom.nes.txt", 2048, 8)
        root.put("Android/data/game.nes.emulator.prinonex/own.nes", 2048, 9)
        val a = open(ComplianceRalroNorActivity::class.java)
        assertEquals(2, scan(a).countRomFound)
        assertEquals(setOf("$root/floor.nes", "$root/deep/er/deep.nes"), rows().map { it.path }.toSet())
        assertEquals("1", event("SCAN_ROM_SUCCESS").getString("scanRepeatCount"))
    }

    @Test
    fun stopReturnsToIdleWithoutStoring() {
        tree(storage())
        val a = open(ComplianceRalroNorActivity::class.java)
        // Presses start and then, once the state reads SCANNING, presses the same button again,
        // now labelled Stop.
        click(a, R.id.tv_main_button)
        waitUntil { a.viewModel.scanStateFlow.value.scanState == ScanState.SCANNING }
        assertEquals("Stop", a.findViewById<TextView>(R.id.tv_main_button).text)
        click(a, R.id.tv_main_button)
        waitUntil { a.viewModel.scanStateFlow.value.scanState == ScanState.IDLE }
        // A real 300 ms pause and a further idle give a late scan result time to land, so the
        // asserts show that it neither revives the scan nor stores rows.
        Thread.sleep(300)
        idle()
        assertEquals(ScanState.IDLE, a.viewModel.scanStateFlow.value.scanState)
        assertEquals("Start scan", a.findViewById<TextView>(R.id.tv_main_button).text)
        assertTrue(rows().isEmpty())
        assertTrue(events.none { it.name == "SCAN_ROM_SUCCESS" })
    }

    /** More than 500 found files are all stored (inserted in batches of 500). */
    @Test
    fun manyRomsAreAllStored() {
        val root = File(storage(), "many").apply { mkdirs() }
        // Bytes 0 and 1 hold i's low and high byte, so all 1001 files differ and none is dropped
        // as a duplicate.
        for (i in 0 until 1001) File(root, "$i.nes").writeBytes(ByteArray(1024).also { it[0] = i.toByte(); it[1] = (i shr 8).toByte() })
        val a = open(ComplianceRalroNorActivity::class.java)
        assertEquals(1001, scan(a).countRomFound)
        // 1001 rows means two full batches of 500 plus one, and the last partial batch is stored
        // too.
        assertEquals(1001, rows().size)
    }
}
