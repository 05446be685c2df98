/*
 * Runs a ROM file scan through an externally supplied FileScanner and publishes its progress as
 * two StateFlows: a short tip string and a ScanRomsPageState holding the phase and counts.
 * startScan builds a callback that loads stored ROMs from the database, deletes those whose files
 * are gone, hashes new files into RomFile records and reports each step. A finished, uncanceled
 * scan inserts the found ROMs, may add the built-in ROMs from assets, and logs an analytics event.
 * A scanner must be assigned before each startScan, because cancelScan, onCleared and both finish
 * paths set it back to null.
 */
package com.welnozo.model

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ads.AppUtils
import app.core.FileUtils
import app.store.config.RomConfigs
import com.base.analytics.event.AnalyticsMgr
import com.blankj.utilcode.util.ConvertUtils
import app.channel.StoreChannelProvider
import app.rom.cache.RomFile
import app.zallemex.RomFileFilter
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lib.file.FileScanner
import com.welnozo.db.DBManager
import com.welnozo.state.ScanRomsPageState
import game.nes.emulator.prinonex.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import util.core.FileHash
import emu.core.tags.TagLog
import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException
import nostalgia.framework.bean.RomConfigBean

class ScanRomsViewModel(
    private val romsConfig: RomConfigs,
    val storeChannelProvider: StoreChannelProvider,
    val app: Application
) : AndroidViewModel(app) {

    /**
     * Set by the caller before startScan; while it is null, startScan only clears the tip and
     * returns.
     */
    var scanner: FileScanner<RomFile>? = null
    /**
     * When true, a finished scan that was not canceled also copies the built-in ROMs and adds them
     * to the reported total.
     */
    var containsBuiltinRoms = true

    /**
     * Progress text for the page; it is cleared at the start of every scan and then set to the
     * scanning prefix plus a truncated path or ROM name.
     */
    private val tipsState = MutableStateFlow<String>("")
    val tips: StateFlow<String> = tipsState

    private val scanState = MutableStateFlow(
        ScanRomsPageState(
            scanState = ScanRomsPageState.ScanState.IDLE
        )
    )

    val scanStateFlow: StateFlow<ScanRomsPageState> = scanState
    val romFileFilter = RomFileFilter(this)

    /**
     * Flags any running scan as canceled so it is not left pointing at a cleared view model.
     */
    override fun onCleared() {
        cancelScan()
    }

    fun cancelScan() {
        if (scanner != null) {
            // Cancellation is only a flag on the scanner; the reference is then dropped, so a new
            // scanner must be set before scanning again.
            scanner!!.canceled = true
            TagLog.error("FileScanner", "cancelScan")
        }
        scanner = null
    }

    fun startScan() {
        // Runs on the IO dispatcher because the callbacks read and write the database and hash
        // file contents.
        viewModelScope.launch(Dispatchers.IO) {
            val TAG = "ScanRomsViewModel"

            // Read once so every tip in this scan uses the same localized prefix.
            val scanningTip = app.getString(R.string.Scanning)
            tipsState.value = ""

            if (scanner != null) {
                val callback = object : FileScanner.ScanCallback<RomFile>, ScanRomsViewModelStartScan {
                    override suspend fun loadItems(): List<RomFile> {
                        return DBManager.gameFileDao.getAll()
                    }

                    // Duplicates get no handling here; they are counted only through repeatMap
                    // when the scan finishes.
                    override suspend fun onDuplicate(item: RomFile) {
                    }

                    override suspend fun onNewItem(item: RomFile, foundCount: Int, invalidCount: Int) {
                        // Each update replaces the whole state, so any field not passed here falls
                        // back to the ScanRomsPageState default.
                        scanState.value = ScanRomsPageState(
                            scanState = ScanRomsPageState.ScanState.SCANNING,
                            countRomFound = foundCount,
                            countInvalidOfHistory = invalidCount
                        )
                    }

                    // The return value is whether the ROM's file is still on disk. Only when it is
                    // missing is the ROM removed (deleted by hash) and the removed count set to index + 1.
                    override suspend fun onCheckItem(item: RomFile, index: Int): Boolean {
                        val exists = item.file.exists()

                        if (!exists) {
                            DBManager.gameFileDao.delete(item)

                            // countRomFound is not passed, so it drops to its default while stale
                            // entries are being removed; for example, a missing ROM at index 4
                            // shows an invalid count of 5.
                            scanState.value = ScanRomsPageState(
                                scanState = ScanRomsPageState.ScanState.SCANNING,
                                countInvalidOfHistory = index + 1
                            )
                        }

                        return exists
                    }

                    override suspend fun onScanFinished(
                        canceled: Boolean,
                        foundMap: Map<String, RomFile>,
                        repeatMap: Map<String, RomFile>,
                        invalidCount: Int,
                        duration: Long
                    ) {
                        // A canceled scan goes back to IDLE with zero found, keeps the invalid
                        // count, and skips inserting, built-in ROMs and analytics.
                        if (canceled) {
                            scanState.value = ScanRomsPageState(
                                scanState = ScanRomsPageState.ScanState.IDLE,
                                countRomFound = 0,
                                countInvalidOfHistory = invalidCount
                            )

                            scanner = null

                            return
                        }

                        // insert the found roms in batches of 500
                        var insertCount = 0
                        // For example, 1,234 found ROMs give three inserts of 500, 500 and 234;
                        // the inner it is the list returned by insertAll, and insertCount is used
                        // only in the log.
                        for (it in foundMap.values.chunked(500)) {
                            DBManager.gameFileDao.insertAll(it)
                                .also { insertCount += it.size }
                        }

                        // The total starts with the scanned ROMs; built-in ROMs are added on top,
                        // but the analytics event still reports only foundMap.size.
                        var totalCount = foundMap.size
                        if (containsBuiltinRoms) {
                            TagLog.debug(TAG, "onFinish.containsBuiltinRoms totalCount=$totalCount")

                            totalCount += scanBuiltinRoms(
                                romsConfig
                            ) { index, bean ->
                                tipsState.value = scanningTip + ": " + AppUtils.truncate(bean.name, 20)

                                // Found count continues from the scanned ROMs: with 30 found, the
                                // third built-in ROM (index 2) shows 33.
                                scanState.value = ScanRomsPageState(
                                    scanState = ScanRomsPageState.ScanState.SCANNING,
                                    countRomFound = foundMap.size + index + 1,
                                    countInvalidOfHistory = invalidCount
                                )
                            }
                        }

                        val repeatCount = repeatMap.size
                        // FINISHED is published before the analytics work, so the page shows the
                        // final total even if logging is slow.
                        scanState.value = ScanRomsPageState(
                            scanState = ScanRomsPageState.ScanState.FINISHED,
                            countRomFound = totalCount,
                            countInvalidOfHistory = invalidCount
                        )

                        // Both permission values are gathered only for the analytics event, not to
                        // gate the scan.
                        val permissionEnabled =
                            ContextCompat.checkSelfPermission(
                                app,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        // Before Android 11 there is no all-files access check, so the value is
                        // reported as true.
                        val isStorageManager =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager() else true

                        val params = mapOf(
                            "scanFoundCount" to foundMap.size.toString(),
                            "scanRepeatCount" to repeatCount.toString(),
                            "scanInvalidFileCount" to invalidCount.toString(),
                            "externalStoragePermission" to permissionEnabled.toString(),
                            "isStorageManager" to isStorageManager.toString(),
                            "duration" to duration.toString()
                        )
                        val bundle = Bundle()
                        // Every key is a non-empty literal, so each of the six values is stored as
                        // a string.
                        for ((key, value) in params) {
                            if (!TextUtils.isEmpty(key)) {
                                bundle.putString(key, value.toString())
                            }
                        }
                        val analytics: FirebaseAnalytics = AnalyticsMgr.analytics
                        analytics.logEvent("SCAN_ROM_SUCCESS", bundle)
                        TagLog.debug("AnalyticsMgr", "event SCAN_ROM_SUCCESS:$params")

                        TagLog.error(
                            TAG,
                            "onFinish insertListFiles totalCount=$totalCount foundCount=${foundMap.size} repeatCount=$repeatCount insertCount=$insertCount $duration"
                        )

                        // Clears the scanner on success too, so the next scan needs a new one.
                        scanner = null
                    }

                    override suspend fun onEnterDirectory(file: File) {
                        // The tip shows the directory path truncated to 20 characters by
                        // AppUtils.truncate.
                        tipsState.value = scanningTip + ": " + AppUtils.truncate(file.absolutePath, 20)
                    }

                    override suspend fun createItem(file: File): RomFile? {
                        // Returning null means no item is created: missing paths, directories and
                        // files under 1024 bytes are skipped.
                        if (!file.exists() || file.isDirectory() || file.length() < 1024)
                            return null

                        var md5: String? = null
                        try {
                            // The hex MD5 of the file contents identifies the ROM; a hashing or
                            // read failure is recorded to Crashlytics and the file is skipped.
                            md5 = ConvertUtils.bytes2HexString(FileHash.md5(file))
                        } catch (e: NoSuchAlgorithmException) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace()
                        } catch (e: IOException) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace()
                        }
                        if (md5 == null || TextUtils.isEmpty(md5)) {
                            return null
                        }

                        // Name is the file name without extension; built-in ROMs pass 1 where
                        // scanned files pass 2.
                        return RomFile(
                            md5,
                            file.canonicalPath,
                            fileName(file),
                            2,
                            0,
                            0,
                            System.currentTimeMillis()
                        )
                            .also {
                                // Keeps the scanned File on the record next to its canonical path
                                // string.
                                it.cachedFile = file
                            }
                    }

                    // Shows SCANNING with default counts, then suspends for 600 ms before the
                    // scanner continues.
                    override suspend fun showScanningDelay() {
                        scanState.value = ScanRomsPageState(
                            scanState = ScanRomsPageState.ScanState.SCANNING
                        )

                        delay(600)
                    }
                }

                scanner!!.startScanByBlock(callback)
            }
        }
    }

    /**
     * Adds the built-in ROMs to the scanned list: each asset is copied to the cache (as DLActivity
     * plays it) and stored like a found file. onRom reports each ROM; returns how many were added.
     */
    private fun scanBuiltinRoms(configs: RomConfigs, onRom: (Int, RomConfigBean) -> Unit): Int {
        val roms = ArrayList<RomFile>()
        // onRom runs before the copy, so progress advances even for a ROM whose copy then fails.
        configs.builtinRoms.forEachIndexed { index, bean ->
            onRom(index, bean)
            val file = File(app.cacheDir, "roms/${bean.fileName}")
            try {
                file.parentFile?.mkdirs()
                // use closes the asset stream after copying; the hash is taken from the cached
                // copy, not the asset.
                app.assets.open("nes/${bean.fileName}").use { FileUtils.copyToFile(it, file) }
                val md5 = ConvertUtils.bytes2HexString(FileHash.md5(file))
                roms.add(RomFile(md5, file.canonicalPath, bean.name, 1, 0, 0, System.currentTimeMillis()))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        // All built-in ROMs are inserted in one call, unlike the chunked insert for scanned files.
        DBManager.gameFileDao.insertAll(roms)
        return roms.size
    }

    /**
     * Also used as the stored display name of a scanned ROM.
     */
    private fun fileName(file: File) = file.nameWithoutExtension
}
