/*
 * Filters scanned ROM directories: keeps subdirectories and names ending in .nes, and drops the
 * entry named like the store channel.
 */
package app.zallemex

import emu.core.tags.TagLog as AppLog
import com.welnozo.model.ScanRomsViewModel
import java.io.File
import java.io.FilenameFilter

//过滤不合格的 roms 目录内容
class RomFileFilter(val viewModel: ScanRomsViewModel) : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean {
        //跳过自己的目录
        if (viewModel.storeChannelProvider.getChannelName() == name) {
            AppLog.i("ScanRomsViewModel", "filenameFilter myself dir $name $dir")
            return false
        }
        // The suffix check is case-sensitive, so .NES files are rejected.
        return File(dir, name).isDirectory || name.endsWith(".nes")
    }
}
