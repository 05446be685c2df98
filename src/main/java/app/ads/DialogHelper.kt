package app.ads

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

object DialogHelper {
    /**
     * A dialog with an optional title, a message and two buttons. The last argument is the
     * default-argument mask the calls carry; it does not change the dialog.
     */
    fun build(
        activity: Activity,
        title: CharSequence?,
        message: CharSequence,
        positive: CharSequence,
        positiveListener: DialogInterface.OnClickListener,
        negative: CharSequence,
        negativeListener: DialogInterface.OnClickListener,
        @Suppress("UNUSED_PARAMETER") mask: Int
    ): AlertDialog.Builder = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positive, positiveListener)
        .setNegativeButton(negative, negativeListener)
}
