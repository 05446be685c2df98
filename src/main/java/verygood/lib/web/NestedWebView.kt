/*
 * WebView meant to sit inside a scrolling parent. While a finger is down it asks its ancestors not
 * to intercept, so the page scrolls first. Once an over-scroll is clamped at a horizontal or
 * vertical edge, it releases them so the parent can take over the rest of the gesture.
 */
package verygood.lib.web

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class NestedWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (clampedX || clampedY) {
            requestDisallowInterceptTouchEvent(false)
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Keep the parent from intercepting until the gesture ends or the page scrolls past an edge.
        if (event.action == MotionEvent.ACTION_DOWN) {
            requestDisallowInterceptTouchEvent(true)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            requestDisallowInterceptTouchEvent(false)
        }
        return super.onTouchEvent(event)
    }
}
