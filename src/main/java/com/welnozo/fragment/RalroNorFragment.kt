/*
 * Runs a ROM scan screen: it gates the scan behind storage-permission dialogs, starts the scan
 * through a view model shared with the host activity, and swaps the on-screen scene as scan state
 * arrives. Clicks reach the ScanStatusView callback, which calls checkPermissions; that either
 * shows a dialog wired to the listener classes and launchers, or calls onStartScan. onStartScan
 * puts a FileScanner on the view model and runs startScan on the IO dispatcher. While the view is
 * STARTED, two collectors apply scan state and sampled tips text. The scanState field is shared by
 * the collector and updateTipsVisibility, and permissionDialog is kept so onDestroyView can
 * dismiss it.
 */
package com.welnozo.fragment

import analytics.AnalyticsHolder
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.transition.TransitionManager
import app.ads.AdManager
import app.ads.DialogHelper
import app.channel.ChannelMarker
import emu.core.tags.TagLog as AppLog
import app.home.AccessAllFilesDialogListener
import app.home.AccessAllFilesPermissionDialogListener
import app.home.ManageStorageSettingsClickListener
import app.home.PartialScanDialogListener
import app.home.ReadStoragePermissionDialogListener
import app.home.RalroNorFragmentBase
import app.home.SdcardManagerSettingsResultListener
import app.home.SdcardPermissionResultListener
import app.ralronor.ScanStatusView
import app.rom.cache.RomFile
import app.util.text.TextHelper
import com.airbnb.lottie.LottieAnimationView
import com.lib.file.FileScanner
import com.welnozo.model.ScanRomsViewModel
import com.welnozo.state.ScanRomsPageState
import com.welnozo.state.ScanRomsPageState.ScanState
import game.nes.emulator.prinonex.R
import game.nes.emulator.prinonex.activity.PrinonexMainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch

class RalroNorFragment : RalroNorFragmentBase() {

    companion object {
        private const val TAG = "vzRalroNorFragment"

        // Asks for the missing storage permission first; starts the scan once everything is granted
        private fun checkPermissions(fragment: RalroNorFragment) {
            // Holds whichever dialog gets built; it stays null when the fragment has no activity,
            // and that null is still written to permissionDialog.
            val de: AlertDialog?
            val context = fragment.context
            // On Android 11 and later, all-files access is checked first and returns early when
            // missing, so READ_EXTERNAL_STORAGE is only checked once that access is granted or on
            // older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val isExternalStorageManager = Environment.isExternalStorageManager()
                if (!isExternalStorageManager) {
                    val activity = fragment.activity
                    if (activity != null) {
                        de = DialogHelper.build(
                            activity,
                            null,
                            fragment.getString(R.string.tips_permission_file_manager),
                            fragment.getString(R.string.to_enable),
                            AccessAllFilesPermissionDialogListener(fragment),
                            fragment.getString(R.string.partial_scan),
                            AccessAllFilesDialogListener(fragment),
                            1
                        ).create()
                        de.show()
                    } else {
                        de = null
                    }
                    fragment.permissionDialog = de


                    return
                }
            }

            // A null context counts as not granted; if the activity is also null, no dialog is
            // shown and permissionDialog is cleared.
            if (context == null || ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                val activity = fragment.activity
                if (activity != null) {
                    de = DialogHelper.build(
                        activity,
                        null,
                        fragment.getString(R.string.tips_permission_read_storage),
                        fragment.getString(R.string.to_enable),
                        ReadStoragePermissionDialogListener(fragment),
                        fragment.getString(R.string.partial_scan),
                        PartialScanDialogListener(fragment),
                        1
                    ).create()
                    de.show()
                } else {
                    de = null
                }
                fragment.permissionDialog = de
                return
            }

            // Reached only when every check above has passed.
            fragment.onStartScan()

        }
    }


    /**
     * Must be assigned before the open-main callback runs, since reading it there throws
     * UninitializedPropertyAccessException otherwise.
     */
    lateinit var channelMarker: ChannelMarker
    private var tipsBar: TextView? = null


    private var sceneWidget: ScanStatusView? = null

    /**
     * Scoped to the host activity, so the scanner, flows and scan state are shared with it rather
     * than tied to this fragment's view.
     */
    private val viewModel: ScanRomsViewModel by activityViewModels()

    /**
     * Last state taken from scanStateFlow; it is IDLE until the first emission arrives.
     */
    private var scanState: ScanRomsPageState.ScanState = ScanRomsPageState.ScanState.IDLE
    private var permissionDialog: AlertDialog? = null

    /**
     * Built on first use; onStartScan loads it and the state collector shows it.
     */
    private val adWidget by lazy {
        AdManager.getInterstitialWidget(getString(R.string.ad_scan_result_interstitial))
    }

    @JvmField val sdcardManagerSettingLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SdcardManagerSettingsResultListener(this))

    @JvmField val sdcardPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), SdcardPermissionResultListener(this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scan_roms, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses a dialog that is still showing so it does not outlive the view it was opened
        // from.
        permissionDialog?.let { dialog ->
            if (dialog.isShowing) {
                AppLog.debug(TAG, "onDestroyView")
                dialog.dismiss()
            }
        }
        sceneWidget = null

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Checked again on each resume, because all-files access may have changed while the
        // fragment was not in front, for example after the settings screen.
        updateTipsVisibility()
    }


    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        // A TextView is selected so that a marquee ellipsize setting from its layout can scroll.
        tipsBar = rootView.findViewById<TextView>(R.id.tv_tips_bar).also { tv ->
            tv.isSelected = true
            tv.setOnClickListener(ManageStorageSettingsClickListener(tv, this@RalroNorFragment))
        }

        val rootViewGroup = rootView.findViewById<ViewGroup>(R.id.root_scene)
        val callback = object : ScanStatusView.ScanCallback {
            override fun onOpenMainClicked() {
                activity?.let {
                    // Reading the router enforces that it has been initialized
                    channelMarker
                    it.startActivity(Intent(it, PrinonexMainActivity::class.java))
                    // The scan screen finishes so it is not left behind the main activity.
                    it.finish()
                }
            }

            override fun onStartScanClicked() {
                // The bundle goes to TextHelper.logEventAndBuild, and the string it returns is
                // written to the debug log.
                Bundle().apply {
                    putString("main", "")
                }.also {
                    val analytics = AnalyticsHolder.analytics
                    AppLog.debug(
                        "AnalyticsMgr",
                        buildString {
                            append(TextHelper.logEventAndBuild(analytics, "CLICK_START_SCAN", it, "event ", "CLICK_START_SCAN"))
                            append(':')
                            append("")

                        }
                    )
                }

                // Starting a scan always goes through the permission checks; with everything
                // granted this ends in onStartScan.
                checkPermissions(this@RalroNorFragment)
            }

            override fun onCancelScanClicked() {
                viewModel.cancelScan()
            }

            override fun onRestartScanClicked() {
                Bundle().apply {
                    putString("main", "")
                }.also {
                    val analytics = AnalyticsHolder.analytics
                    AppLog.debug(
                        "AnalyticsMgr",
                        buildString {
                            append(TextHelper.logEventAndBuild(analytics, "CLICK_RESTART_SCAN", it, "event ", "CLICK_RESTART_SCAN"))
                            append(':')
                            append("")

                        }
                    )
                }
                checkPermissions(this@RalroNorFragment)

            }
        }
        sceneWidget = ScanStatusView(rootViewGroup, callback)



        // repeatOnLifecycle starts collecting each time the view reaches STARTED and cancels below
        // it, so no updates touch the views while stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.scanStateFlow.collect { state ->
                    val lastScanState = scanState
                    scanState = state.scanState
                    sceneWidget?.let { widget ->
                        widget.scanState = scanState
                        // Each scene is inflated once and cached on the widget; for example the
                        // first IDLE emission builds the start layout into idleScene and later
                        // IDLE emissions reuse it.
                        val toScene = when (state.scanState) {
                            ScanState.IDLE -> {
                                widget.idleScene ?: widget.getScene(R.layout.widget_scan_scene_start)
                                    .also { widget.idleScene = it }
                            }

                            ScanState.SCANNING -> {
                                widget.scanningScene
                                    ?: widget.getScene(R.layout.widget_scan_scene_scanning)
                                        .also { widget.scanningScene = it }
                            }

                            ScanState.FINISHED -> {
                                widget.resultScene ?: widget.getScene(R.layout.widget_scan_scene_completed)
                                    .also { widget.resultScene = it }
                            }
                        }
                        // currentScene holds the scene now on screen, so emissions that keep the
                        // same state skip the transition and rebinding; during a scan only the
                        // counts change.
                        if (toScene != null && toScene != widget.currentScene) {
                            // The radar animation on the outgoing scene is cancelled before the
                            // scene is replaced.
                            widget.root.findViewById<ImageView>(R.id.radar)?.also {
                                if (it is LottieAnimationView) {
                                    it.cancelAnimation()
                                    AppLog.debug("ScanSceneWidget", "cancelAnimation")
                                }
                            }
                            // After the scene switch the root holds new views, so the button
                            // listeners, scanningFileView and summaryView are looked up and bound
                            // again; every scene layout must contain tv_main_button, while
                            // tv_restart may be absent.
                            TransitionManager.go(toScene)
                            widget.currentScene = toScene
                            val root = widget.root
                            root.findViewById<View>(R.id.tv_main_button)
                                .setOnClickListener(widget.scanClickListener)
                            widget.scanningFileView = root.findViewById(R.id.tv_tips_scanning_file)
                            widget.summaryView = root.findViewById(R.id.tv_tips_scan_num)
                            root.findViewById<View>(R.id.tv_restart)
                                ?.setOnClickListener(widget.restartScanClickListener)
                            AppLog.debug("ScanSceneWidget", "goScene $scanState : $toScene")
                        }
                    }
                    // Counts are refreshed on every SCANNING or FINISHED emission, even when no
                    // transition happened; in IDLE the summary text is left untouched.
                    if (scanState != ScanState.IDLE) {
                        sceneWidget?.let { widget ->
                            widget.summaryView?.let { summaryView ->
                                summaryView.text = ScanStatusView.formatSummary(
                                    summaryView,
                                    state.countRomFound,
                                    state.countInvalidOfHistory
                                )
                            }
                        }
                    }

                    updateTipsVisibility()
                    // Without an activity this emission ends here, after the tips bar has already
                    // been updated.
                    val activity = activity ?: return@collect
                    // Show the cached interstitial once a running scan has ended
                    if (lastScanState == ScanState.SCANNING &&
                        adWidget.isAdCached() &&
                        scanState.let { it == ScanState.FINISHED || it == ScanState.IDLE }
                    ) {
                        adWidget.show(activity, null)
                    }
                }
            }
        }


        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // sample(120) passes on only the latest tip every 120 ms, dropping the ones in
                // between so rapid file-name updates do not flood the TextView.
                viewModel.tips.sample(120).collect { tips ->
                    sceneWidget?.scanningFileView?.let { scanningFileView ->
                        scanningFileView.text = tips
                    }
                }
            }
        }
    }

    /**
     * The bar shows only when no scan is running and all-files access is missing on Android 11 or
     * later; below that release it always stays hidden.
     */
    private fun updateTipsVisibility() {
        val isScanning = scanState == ScanState.SCANNING
        val isNoPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            !Environment.isExternalStorageManager()
        } else {
            false
        }
        val visibility = if (!isScanning && isNoPermission) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tipsBar?.visibility = visibility
    }


    /**
     * A non-null scanner is treated as a running scan, so a repeated request only logs a warning;
     * the ad is loaded in both branches.
     */
    fun onStartScan() {
        if (viewModel.scanner != null) {
            AppLog.warn("ScanRomsViewModel", "startScan error: already scanning")
        } else {
            // The scanner is set on the calling thread before the launch, so an immediate second
            // request already sees it; startScan runs in viewModelScope on IO and is not tied to
            // this fragment's view.
            viewModel.scanner = FileScanner<RomFile>(viewModel.romFileFilter)
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.startScan()
            }
        }
        // requireContext throws if the fragment is not attached when this runs.
        val context = requireContext()
        adWidget.load(context, null)
    }

}
