package app.ads

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParseException
import nostalgia.framework.bean.RomConfigBean

object AppUtils {
    /**
     * How many columns of itemDp width fit the screen width, at least one.
     */
    fun spanCount(context: Context, itemDp: Int): Int =
        (context.resources.displayMetrics.widthPixels / AdsUtils.dpToPx(context, itemDp)).coerceAtLeast(1)

    /**
     * Text longer than max is cut to its first max characters and "...".
     */
    fun truncate(text: String, max: Int): String =
        if (text.length > max) text.take(max) + "..." else text

    /**
     * An empty, absent or malformed json gives null.
     */
    fun <T> fromJson(json: String?, cls: Class<T>): T? =
        try {
            Gson().fromJson(json, cls)
        } catch (e: JsonParseException) {
            null
        }

    /**
     * The built-in ROM's image in assets: img/rom/<file name without extension>.png.
     */
    fun romThumbnail(rom: RomConfigBean): Uri =
        Uri.parse("file:///android_asset/img/rom/${rom.fileName.substringBeforeLast('.')}.png")
}
