/*
 * Starts a Play in-app update of the given type for the held info through the helper's manager,
 * logging and returning whether the flow started.
 */
package update

import android.app.Activity
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateInfo

class AppUpdateFlow(
    val helper: AppUpdateHelper,
    val appUpdateInfo: AppUpdateInfo,
    ) : UpdateListener {

    fun startUpdate(activity:Activity, updateType:Int):Boolean{
        // The request code is 1000.
        val started = helper.updateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, 1000)
        Log.w("UpdateFromGP", "update return=$started")
        return started
    }
}
