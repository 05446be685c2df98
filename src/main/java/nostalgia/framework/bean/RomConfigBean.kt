package nostalgia.framework.bean

/**
 * A ROM shipped in assets/nes: its file name, display name, byte length (-1 for any) and an
 * optional tag naming a modified version.
 */
data class RomConfigBean(val fileName: String, val name: String, val len: Long, val tag: String? = null)
