package update

import android.app.Activity
import android.util.Log

class AppUpdateFlow(
    val helper: AppUpdateHelper,
    val appUpdateInfo: e.d.b.e.a.a.a,
    ) : UpdateListener {

    fun startUpdate(activity:Activity, requestCode:Int):Boolean{
        // The result is logged and returned to the caller unchanged.
        val rest = helper.updateManager.c(appUpdateInfo, requestCode, activity, 1000)
        Log.w("UpdateFromGP", "update return=$rest")
        return rest
    }
}
