/*
 * Stateless helpers that convert dp to pixels and turn an asset path into its android_asset uri
 * only when that asset opens.
 */
package app.ads

import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import java.io.IOException

object AdsUtils {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
     * which gives 28.
     */
    fun dpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * The file:///android_asset uri of path when that asset exists, else null.
     */
    fun getAssetUri(assets: AssetManager, path: String?): Uri? {
        if (path.isNullOrEmpty()) {
            return null
        }
        return try {
            assets.open(path).close()
            Uri.parse("file:///android_asset/$path")
        } catch (e: IOException) {
            null
        }
    }
}
