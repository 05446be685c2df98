package base.common.update

import android.content.Context
import android.content.SharedPreferences

/**
 * Prefs of the update guide: the time and the version of the last guide.
 */
class UpdatePrefs(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("app_update", Context.MODE_PRIVATE)
}
