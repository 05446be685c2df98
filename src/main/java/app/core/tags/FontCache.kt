package app.core.tags

import android.graphics.Typeface

/**
 * The one typeface loaded from assets, kept so later screens reuse it instead of loading it again.
 */
object FontCache {
    var typeface: Typeface? = null
}
