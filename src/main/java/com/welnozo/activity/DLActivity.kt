/*
 * Opens the ROM named in the launching intent's "filename" query parameter and hands it to the
 * emulator, then finishes at once. The RomConfigBean overload resolves the ROM to a cached copy
 * under cacheDir/roms, copying it from assets/nes when it is missing or has the wrong length, on
 * an IO coroutine. It then switches to Main to call the File overload, which checks that the file
 * exists, shows a toast on failure, and starts PrinonexEmulatorActivity. romsConfig and
 * channelMarker are lateinit, so reading them before they are assigned throws.
 */
package com.welnozo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.core.FileUtils
import emu.core.tags.TagLog
import app.channel.ChannelMarker
import base.app.ui.BaseActivity
import base.common.ui.showToast
import androidx.core.app.ComponentActivity
import game.nes.emulator.prinonex.R
import game.nes.emulator.prinonex.activity.PrinonexEmulatorActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nostalgia.framework.bean.RomConfigBean
import nostalgia.framework.ui.gamegallery.GameDescription
import app.store.config.RomConfigs
import java.io.File
import java.io.IOException

class DLActivity : BaseActivity() {

    companion object {
        fun startGame(
            activity: Activity,
            channelMarker: ChannelMarker,
            gameFilePath: File?
        ) {
            // A null file comes from a missing config or a failed copy; both cases end here with
            // the failure toast.
            if (null == gameFilePath || !gameFilePath.exists()) {
                TagLog.warn("vzDLActivity", "startGame1 $gameFilePath")
                activity.applicationContext.showToast(R.string.tips_open_rom_failed)
                return
            }
            TagLog.debug("vzDLActivity", "startGame2 $gameFilePath")
            // 触发游戏启动
            if (!gameFilePath.exists()) {
                TagLog.warn("vzCommonEmulatorActivity", "startEmulator1 error romFile=$gameFilePath")
                return
            }
            TagLog.info("vzCommonEmulatorActivity", "startEmulator2 romFile=$gameFilePath")
            val gameDescription = GameDescription(gameFilePath)
            // The emulator gets the game description, save slot 0, and the fromGallery flag.
            val intent = Intent(activity, PrinonexEmulatorActivity::class.java).apply {
                putExtra("game", gameDescription)
                putExtra("slot", 0)
                putExtra("fromGallery", true)
            }

            activity.startActivity(intent)
        }

        fun startGame(activity: ComponentActivity, channelMarker: ChannelMarker, rom: RomConfigBean?) {
            // Asset copying runs off the main thread, in a scope that outlives the caller: DLActivity
            // finishes, and is destroyed, right after it asks for the game.
            GlobalScope.launch(Dispatchers.IO) {
                val romFile: File? = if (rom != null) {
                    val file = File(activity.cacheDir, "roms/${rom.fileName}")
                    // 缓存不存在或大小不符时从assets重新拷贝
                    if (file.exists() && (rom.len == file.length() || rom.len == -1L)) {
                        file
                    } else {
                        TagLog.verbose("vzRomFileUtils", "tryCopyRomFromAssets begin copy $file")
                        val assetPath = "nes/${rom.fileName}"
                        // A stale file is removed before copying; a first copy creates the roms
                        // directory instead.
                        if (file.exists()) {
                            file.delete()
                        } else {
                            file.parentFile?.mkdirs()
                        }
                        var copied = false
                        try {
                            activity.assets.open(assetPath).use { FileUtils.copyToFile(it, file) }
                            copied = true
                        } catch (e: IOException) {
                            e.printStackTrace()
                            // Removes a partly written file so a later call cannot reuse it, above
                            // all when the length is -1 and would accept any size.
                            file.delete()
                        }
                        if (copied) file else null
                    }
                } else {
                    null
                }

                // The toast and startActivity in the File overload need the main thread.
                withContext(Dispatchers.Main) {
                    startGame(activity, channelMarker, romFile)
                }
            }
        }
    }

    lateinit var romsConfig: RomConfigs

    lateinit var channelMarker: ChannelMarker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TagLog.debug("vzDLActivity", "onCreate.begin $intent")

        // Null when the intent has no data URI or the URI has no filename parameter.
        val filename = intent?.data?.getQueryParameter("filename")

        TagLog.debug("vzDLActivity", "onCreate2 filename=$filename")

        if (filename.isNullOrEmpty()) {
            showToast(R.string.tips_open_rom_failed)
        } else {
            // findRomByFileName may give null, which the IO overload passes on to the failure
            // toast.
            startGame(this, channelMarker, romsConfig.findRomByFileName(filename))
        }

        // Runs in both branches, before any asset copy started above has finished.
        finish()
    }

}
