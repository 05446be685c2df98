/*
 * Handles the result of a review-info request. A failed task or an already destroyed page only
 * logs a warning and stops there. Otherwise it starts the flow with the task's ReviewInfo and
 * bumps a counter in global prefs.
 */
package app.util.review

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import prefs.GlobalSpUtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import emu.core.tags.TagLog as AppLog

/**
 * With the review info in hand and the page still alive, launches Play's review flow and counts
 * the guided review in "count_guided_review".
 */
class ReviewCompleteListener(
    private val lifecycleOwner: LifecycleOwner,
    private val manager: ReviewManager,
    private val activity: Activity
) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        // A destroyed page is also logged as failed, with a null exception when the task itself
        // succeeded.
        if (!task.isSuccessful || lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            AppLog.w("AskForReview", "reviewByGooglePlay1 failed ${task.exception}")
            return
        }
        AppLog.i("AskForReview", "reviewByGooglePlay2")
        manager.launchReviewFlow(activity, task.result)
        val prefs = GlobalSpUtil.getPrefs()
        // A missing key reads as 0, so the first launch stores 1; apply writes asynchronously.
        prefs.edit().putInt("count_guided_review", prefs.getInt("count_guided_review", 0) + 1).apply()
    }
}
