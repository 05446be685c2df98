// Stand-in for net.yslibrary.android:keyboardvisibilityevent's KeyboardVisibilityEvent (library not served): tells
// a listener when the soft keyboard opens or closes, from the window's visible frame against the root view's height.
package net.yslibrary.android.keyboardvisibilityevent

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

object KeyboardVisibilityEvent {
    /** The keyboard counts as open when it covers more than this share of the root view. */
    private const val KEYBOARD_MIN_HEIGHT_RATIO = 0.15

    /** Registers [listener] until [activity] is destroyed. */
    @JvmStatic
    fun setEventListener(activity: Activity, listener: KeyboardVisibilityEventListener) {
        // An ADJUST_NOTHING window never resizes, so the keyboard cannot be detected.
        require(activity.window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST !=
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            "Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized"
        }
        val rootView = (activity.findViewById<View>(android.R.id.content) as ViewGroup).rootView
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private var wasOpen = false
            override fun onGlobalLayout() {
                val frame = Rect()
                rootView.getWindowVisibleDisplayFrame(frame)
                val isOpen = rootView.height - frame.height() > rootView.height * KEYBOARD_MIN_HEIGHT_RATIO
                if (isOpen != wasOpen) {
                    wasOpen = isOpen
                    listener.onVisibilityChanged(isOpen)
                }
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                if (a !== activity) return
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                activity.application.unregisterActivityLifecycleCallbacks(this)
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
    }
}
