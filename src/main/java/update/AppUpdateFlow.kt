package update

import android.app.Activity
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateInfo

class AppUpdateFlow(
    val helper: AppUpdateHelper,
    val appUpdateInfo: AppUpdateInfo,
    ) : UpdateListener {

    fun startUpdate(activity:Activity, requestCode:Int):Boolean{
        // The result is logged and returned to the caller unchanged.
        val rest = helper.updateManager.startUpdateFlowForResult(appUpdateInfo, requestCode, activity, 1000)
        Log.w("UpdateFromGP", "update return=$rest")
        return rest
    }
}
