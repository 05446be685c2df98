/*
 * Declares how a page asks its host to change orientation and back-button visibility.
 */
package p.web.hybrid

interface PageOrientationHandler {
    fun setPageOrientation(orientation: Int, save: Boolean)
    fun setBackButtonVisibility(visibility: Int): Boolean
}
