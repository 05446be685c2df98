/*
 * Logs the result of a remote-config fetch-and-activate task: a debug line with the returned flag
 * on success, otherwise an error line with the task's exception.
 */
package config

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import emu.core.tags.TagLog

/**
 * Logs the outcome of the remote-config fetch and activate.
 */
object ConfigResultListener : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            TagLog.d("RemoteConfigMgr", "fetchAndActivate updated=${task.result}")
        } else {
            TagLog.e("RemoteConfigMgr", "fetchAndActivate failed", task.exception)
        }
    }
}
