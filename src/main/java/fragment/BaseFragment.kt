/*
 * A Fragment base whose logMessage hook does nothing unless overridden.
 */
package fragment

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    open fun logMessage(msg: String) {

    }
}
