/*
 * Receives a successful update-info query and forwards only an available update to the handler. It
 * passes the version code and an AppUpdateFlow built from the helper and info.
 */
package base.common.update

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability
import update.AppUpdateFlow
import update.AppUpdateHelper
import update.UpdateResultHandler

/**
 * Hands an available update, with the flow that can start it, to the handler.
 */
class UpdateTaskListener(
    private val handler: UpdateResultHandler,
    private val helper: AppUpdateHelper
) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        // Any other availability, such as none or an update in progress, is dropped without
        // calling the handler.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            handler.onGetAvailableVersion(info.availableVersionCode(), AppUpdateFlow(helper, info))
        }
    }
}
