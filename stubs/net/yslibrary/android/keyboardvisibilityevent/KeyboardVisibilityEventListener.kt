// Stand-in for net.yslibrary.android:keyboardvisibilityevent's KeyboardVisibilityEventListener (library not served).
package net.yslibrary.android.keyboardvisibilityevent

interface KeyboardVisibilityEventListener {
    fun onVisibilityChanged(isOpen: Boolean)
}
