package p.web.hybrid

/**
 * Gets the page's answer to its onBackPressed() script: unless the page answers true (it handled
 * the back press), the activity goes back in history or finishes.
 */
class BackPressedConsumer(private val activity: WebActivity) {
    fun accept(value: String?) {
        if (value != "true") activity.goBackOrFinish()
    }
}
