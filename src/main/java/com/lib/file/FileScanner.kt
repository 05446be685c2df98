/*
 * Walks storage roots breadth-first, has the callback turn each file that passes the filter into
 * an item, and sorts items by key into new and duplicate maps. startScanByBlock is the entry
 * point. It resets cancellation, counts loaded items that fail onCheckItem, and gathers roots from
 * primary external storage plus mounted SD cards. It then runs onScanFromPath on each root,
 * sharing the two maps. Setting canceled stops the walk between files, yet onScanFinished still
 * gets the partial maps.
 */
package com.lib.file

import analytics.AnalyticsHolder
import android.os.Bundle
import android.os.Environment
import emu.core.tags.TagLog as Logger
import com.blankj.utilcode.util.SDCardUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lib.utils.CommonSDCardUtil
import com.welnozo.model.ScanRomsViewModelStartScan
import java.io.File
import java.io.FilenameFilter
import java.util.LinkedList
import java.util.Queue

class FileScanner<T : FileScanner.ScanItem>(
    val filter: FilenameFilter
) {

    interface ScanItem {
        /**
         * Items with equal keys count as the same entry: the first one found is new, and later
         * ones are duplicates.
         */
        fun getKey(): String
    }

    interface ScanCallback<D : ScanItem> {

        suspend fun onScanFinished(canceled: Boolean, newItems: Map<String, D>, duplicateItems: Map<String, D>, total: Int, timeUsedMS: Long)

        suspend fun onEnterDirectory(dir: File)

        suspend fun createItem(file: File): D? // return null to skip current item

        suspend fun onDuplicate(item: D)

        suspend fun loadItems(): List<D>

        suspend fun onCheckItem(item: D, index: Int): Boolean

        suspend fun onNewItem(newItem: D, totalCount: Int, excludeCount: Int)
    }

    /**
     * Volatile so another thread can set it mid-scan; it is checked before each file and each
     * root, and reset when a scan starts.
     */
    @Volatile
    var canceled = false

    suspend fun onScanFromPath(
        currentFile: File,
        nonExcludedItems: HashMap<String, T>,
        duplicateItems: HashMap<String, T>,
        callback: ScanCallback<T>,
        excludeSizeCount: Int
    ) {
        // Returns without calling onScanFinished, which is left to startScanByBlock.
        if (!currentFile.exists() || canceled) {
            Logger.warn(TAG, "onScanFromPath1 $currentFile isCanceled=$canceled")
            return
        }
        // Shadows the parameter; the queue makes the walk breadth-first, so a directory's files
        // are handled before any of its subdirectories.
        var currentFile: File? = currentFile
        val queue: Queue<File> = LinkedList<File>()
        while (currentFile != null) {

            val listFile = currentFile.listFiles(filter)
            // listFiles gives null for unreadable directories or I/O errors; that directory is
            // skipped and queued ones still run.
            if (listFile == null) {
                Logger.error(TAG, "onScanFromPath6 listFile=null,currentFile=$currentFile")
            } else {
                for (file in listFile) {
                    if (canceled) {
                        Logger.error(TAG, "onScanFromPath2 canceled")
                        return
                    }
                    // Called for every entry, files as well as directories, before the directory
                    // check.
                    callback.onEnterDirectory(file)
                    if (file.isDirectory) {
                        queue.add(file)
                        continue
                    }
                    val item = callback.createItem(file)
                    if (item == null) {
                        Logger.warn(TAG, "onScanFromPath5 onCheckFile null, $file")
                        continue
                    }

                    // With a.zip then b.zip sharing key k, a stays in nonExcludedItems and b goes
                    // to duplicateItems; a third match would overwrite b there.
                    if (nonExcludedItems.containsKey(item.getKey())) {
                        duplicateItems[item.getKey()] = item
                        callback.onDuplicate(item)
                    } else {
                        nonExcludedItems[item.getKey()] = item

                        // totalCount is the size after insertion, so the first new item reports 1.
                        callback.onNewItem(item, nonExcludedItems.size, excludeSizeCount)
                    }
                    Logger.info(TAG, "onScanFromPath4 new file $file")
                }
            }

            // poll returns null on an empty queue, which ends the walk.
            currentFile = queue.poll()
        }
    }

    suspend fun startScanByBlock(callback: ScanCallback<T>) {
        val startTime = System.currentTimeMillis()
        canceled = false
        (callback as ScanRomsViewModelStartScan).showScanningDelay()

        val excludeItems: List<T> = callback.loadItems()
        var excludeSize = 0
        for (item in excludeItems) {
            // The index passed is the running count of failures, not the position: if only the
            // first of three fails, calls get 0, 1, 1.
            if (!callback.onCheckItem(item, excludeSize)) {
                excludeSize++
            }
        }

        val nonExcludedItems = HashMap<String, T>()
        val duplicateItems = HashMap<String, T>()

        // Scan roots: the primary external storage plus every mounted SD card
        val sdcardList = SDCardUtils.getMountedSDCardPath()
        // A set, so a path reported by both sources is scanned once; iteration order is
        // unspecified.
        val roots = HashSet<String>()
        // canonicalPath can throw IOException; then only SD card roots are scanned.
        val externalPath = try {
            Environment.getExternalStorageDirectory().canonicalPath
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        if (externalPath != null) {
            roots.add(externalPath)
        }
        roots.addAll(sdcardList.asSequence().map { File(it) }.filter { it.exists() }.map { it.absolutePath })
        Logger.debug("SDCardUtil", "getAllMountedPath1 sdcardList:${sdcardList.size}, $sdcardList")
        Logger.debug("SDCardUtil", "getAllMountedPath2 result:${roots.size} $roots")
        // Only reports a non-fatal exception; the scan goes on even with no roots.
        if (roots.isEmpty() || sdcardList.isEmpty()) {
            FirebaseCrashlytics.getInstance().recordException(
                CommonSDCardUtil.SDCardException("sdcardList=${sdcardList.size}, result=${roots.size}")
            )
        }
        val rootsValue = roots.toString()
        val bundle = Bundle()
        bundle.putString("main", rootsValue)
        AnalyticsHolder.analytics.logEvent("GET_ALL_MOUNTED_PATH", bundle)
        Logger.debug("AnalyticsMgr", "event GET_ALL_MOUNTED_PATH:$rootsValue")
        Logger.debug(TAG, "startScan0 roots=$roots")

        for (root in roots) {
            if (canceled) {
                Logger.error(TAG, "startScan1 canceled")
                // Continues rather than breaks, so each remaining root is logged, and
                // onScanFinished still runs.
                continue
            }
            onScanFromPath(File(root), nonExcludedItems, duplicateItems, callback, excludeSize)
        }
        Logger.debug(TAG, "startScan.end ${nonExcludedItems.size} ${duplicateItems.size}")
        val timeUsedMS = System.currentTimeMillis() - startTime
        // The total argument carries the failure count from loadItems, not the number of files
        // found.
        callback.onScanFinished(canceled, nonExcludedItems, duplicateItems, excludeSize, timeUsedMS)
    }


    companion object {

        private const val TAG = "FileScanner"
    }
}
