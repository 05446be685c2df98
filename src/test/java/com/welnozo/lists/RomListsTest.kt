/*
 * Checks the ROM lists on the home tabs and on the compliance home. The tests cover which rows
 * each list shows and in what order. They also check that tapping a row starts
 * PrinonexEmulatorActivity with a GameDescription whose path is a real file. The @Config screen is
 * 720dp wide, so the grid lays out four columns. homeTab and scannedList build the screens and
 * wait on real threads until the adapter holds the expected rows, while loaded drives the view
 * models without any UI. Native ads can arrive at any time, so titles leaves NativeAdItem rows
 * out, and the ad tests clear AdManager.nativeWidgets before each refresh.
 */
package com.welnozo.lists

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.discover.LoadedState
import app.home.BaseRomListFragment
import app.ralronor.RomListAdapter
import app.store.config.RomConfigs
import app.zallemex.RomListBaseViewModel
import com.welnozo.model.SDCardRomListViewModel
import com.welnozo.activity.ComplianceRalroNorActivity
import com.welnozo.activity.MainActivity
import com.welnozo.fragment.ComplianceHomeFragment
import com.welnozo.fragment.HackRomListFragment
import com.welnozo.fragment.HomeFragment
import com.welnozo.fragment.OtherRomListFragment
import com.welnozo.fragment.ScannedRomListFragment
import com.welnozo.fragment.RomListFragment
import com.welnozo.model.RomListViewModel
import com.welnozo.state.RomListPageState.NativeAdItem
import game.nes.emulator.prinonex.R
import game.nes.emulator.prinonex.activity.PrinonexEmulatorActivity
import nostalgia.framework.ui.gamegallery.GameDescription
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The hot, cracked, other and scanned ROM lists, and playing a ROM from them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w720dp-h1280dp-xhdpi")
class RomListsTest {
    /**
     * The expected built-in and invincible ROM lists are taken from RomConfigs itself.
     */
    private val roms = RomConfigs()
    /**
     * One app guide and one web (h5) guide, as remote config JSON.
     */
    private val guides = """{"guideList":[{"type":"app","name":"Guide App","pkgName":"x.y","actionUrl":"https://a.example"},
        {"type":"h5","name":"Guide Web","pkgName":null,"actionUrl":"https://w.example"}]}"""

    @Before
    fun reset() = resetAppState()

    /** The home page's tab [tab], its fragment once its list has [size] rows. */
    private inline fun <reified T : BaseRomListFragment> homeTab(tab: Int, size: Int): T {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        idle()
        main.fragment<HomeFragment>().viewPager.setCurrentItem(tab, false)
        idle()
        // The wait also requires more than one child, so the RecyclerView has laid out rows, not
        // only filled its adapter.
        return main.fragment<T>().also { f -> waitFor { titles(f).size == size && f.recyclerView!!.childCount > 1 } }
    }

    /** The titles of the ROM rows: an ad may join the list at any time. */
    private fun titles(f: BaseRomListFragment) =
        (f.recyclerView!!.adapter as RomListAdapter).items.filter { it !is NativeAdItem }.map { it.getTitle() }

    /** Clicks the first two rows: each plays its own ROM file. */
    private fun playsFirstTwo(rv: RecyclerView, vararg files: String) = files.forEachIndexed { row, name ->
        val intent = clickRow(rv, row)
        assertEquals(PrinonexEmulatorActivity::class.java.name, intent.component!!.className)
        val game = intent.getSerializableExtra("game") as GameDescription
        assertEquals(name, game.name)
        assertEquals(true, File(game.path).isFile)
    }

    @Test
    fun hotListShowsBuiltinsWithGuidesInColumnsAndPlaysRoms() {
        remoteConfig(guides)
        // 19 rows: the built-in ROMs plus the two guides.
        val hot = homeTab<RomListFragment>(0, 19)
        val names = roms.builtinRoms.map { it.name }
        // The guides go right after the first two built-ins.
        assertEquals(names.take(2) + listOf("Guide App", "Guide Web") + names.drop(2), titles(hot))
        // 175dp columns on a 720dp screen: 4, whatever the density
        assertEquals(4, hot.gridLayoutManager!!.spanCount)
        // The first four row views are the first grid row: two ROMs, then the two guides.
        assertEquals(names.take(2) + listOf("Guide App", "Guide Web"), hot.recyclerView!!.rowTexts().take(4))
        playsFirstTwo(hot.recyclerView!!, "super_mario_bros_1985.nes", "contra_1988.nes")
        // a recreated view leaves one collector of the list
        assertEquals(listOf(1), collectorsAfterViewRecreate(hot, hot.getViewModel().getRomListFlow()))
    }

    @Test
    fun crackedListShowsInvincibleRomsAndPlaysThem() {
        // The cracked tab shows the 4 invincible ROMs.
        val cracked = homeTab<HackRomListFragment>(1, 4)
        assertEquals(roms.invincibleRoms.map { it.name }, titles(cracked))
        playsFirstTwo(cracked.recyclerView!!, "super_mario_bros_1985_Invincible.nes", "super_mario_bros_1985_Infinite_Life.nes")
    }

    @Test
    fun otherListShowsDatabaseRomsByNameAndPlaysThem() {
        // Stored as b, Zelda, a and shown as a, b, Zelda. The order ignores case, since a
        // case-sensitive sort would put "Zelda" first.
        storeRoms("b.nes", "Zelda.nes", "a.nes")
        val other = homeTab<OtherRomListFragment>(2, 3)
        assertEquals(listOf("a.nes", "b.nes", "Zelda.nes"), other.recyclerView!!.rowTexts())
        playsFirstTwo(other.recyclerView!!, "a.nes", "b.nes")
    }

    private fun scannedList(size: Int): Pair<ComplianceHomeFragment, ScannedRomListFragment> {
        val main = complianceMain()
        val list = main.fragment<ScannedRomListFragment>()
        // The LoadedState check keeps an empty list (size 0) from passing before loading has
        // finished.
        waitFor { titles(list).size == size && list.getViewModel().getRomListFlow().value.state == LoadedState }
        return main.fragment<ComplianceHomeFragment>() to list
    }

    @Test
    fun scannedListShowsDatabaseRomsByNameAndPlaysThem() {
        storeRoms("b.nes", "Zelda.nes", "a.nes")
        val list = scannedList(3).second
        // The empty-list hint is hidden when rows exist.
        assertEquals(View.GONE, list.requireView().findViewById<View>(R.id.root_tips_empty_roms).visibility)
        assertEquals(listOf("a.nes", "b.nes", "Zelda.nes"), list.recyclerView!!.rowTexts())
        playsFirstTwo(list.recyclerView!!, "a.nes", "b.nes")
    }

    @Test
    fun scannedListEmptyHintScansOrShowsMiniGames() {
        // With no names, storeRoms leaves the database empty.
        storeRoms()
        val (home, list) = scannedList(0)
        val hint = list.requireView().findViewById<View>(R.id.root_tips_empty_roms)
        assertEquals(View.VISIBLE, hint.visibility)
        dropStarted()
        // The hint's scan button opens the compliance scan screen, and its mini-games button moves
        // the compliance home to page 1.
        hint.findViewById<View>(R.id.tv_scan_roms).performClick()
        assertEquals(ComplianceRalroNorActivity::class.java.name, nextStarted()!!.component!!.className)
        hint.findViewById<View>(R.id.tv_mini_games).performClick()
        idle()
        assertEquals(1, home.viewPager.currentItem)
    }

    private fun loaded(vm: RomListBaseViewModel): List<String> {
        // Reloads, waits for LoadedState, and returns the titles, ads included.
        vm.loadRoms()
        waitFor { vm.getRomListFlow().value.state == LoadedState }
        return vm.getRomListFlow().value.list.map { it.getTitle() }
    }

    @Test
    fun guidesGoAfterTheFirstTwoRomsAndAppGuidesOnlyWhileLoadOnStart() {
        remoteConfig(guides)
        val names = roms.builtinRoms.map { it.name }
        for (onStart in listOf(true, false)) {
            // The app guide is shown only when loadOnStart is true; the web guide is shown in both
            // cases.
            val vm = RomListViewModel(roms, app).apply { loadOnStart = onStart }
            val shown = if (onStart) listOf("Guide App", "Guide Web") else listOf("Guide Web")
            assertEquals(names.take(2) + shown + names.drop(2), loaded(vm))
        }
    }

    @Test
    fun adIsInsertedAfterTheFirstRowThenReplacedInPlace() {
        val vm = RomListViewModel(roms, app)
        loaded(vm)
        // Each ad load clears the widgets, refreshes, and runs 200 ms of looper time. It expects
        // the built-ins plus exactly one ad, and returns the ad's index.
        fun adLoad(): Int {
            // a fresh loader each time: a shared one lets one load through per 10 s (real time)
            AdManager.nativeWidgets.clear()
            vm.refresh()
            idle(200)
            val list = vm.getRomListFlow().value.list
            assertEquals(roms.builtinRoms.size + 1, list.size)
            return list.indexOfFirst { it is NativeAdItem }
        }
        // 4 columns on this screen: the ad opens the second row
        assertEquals(4, adLoad())
        // The second load keeps index 4 and the same size, but holds a new object there: the ad
        // was replaced in place, not added.
        val first = vm.getRomListFlow().value.list[4]
        assertEquals(4, adLoad())
        assertNotSame(first, vm.getRomListFlow().value.list[4])
        // a reloaded list has a ROM at the ad's index: the next ad is inserted, no ROM replaced
        loaded(vm)
        assertEquals(4, adLoad())
        // After the reload and the new ad, every built-in is still present and in order.
        assertEquals(roms.builtinRoms.map { it.name }, vm.getRomListFlow().value.list.filter { it !is NativeAdItem }.map { it.getTitle() })
    }

    @Test
    fun adOnAShortListStaysOneAdAtItsEnd() {
        // Three stored ROMs are fewer than the four columns, so the ad goes at the end (index 3).
        storeRoms("a.nes", "b.nes", "c.nes")
        val vm = SDCardRomListViewModel(app)
        loaded(vm)
        // A second refresh still leaves one ad at the end, not two.
        repeat(2) {
            AdManager.nativeWidgets.clear()
            vm.refresh()
            idle(200)
            assertEquals(listOf(false, false, false, true), vm.getRomListFlow().value.list.map { it is NativeAdItem })
        }
    }
}
