/*
 * Holds a single BaseActivity reference in a small wrapper object.
 */
package widget

import com.lib.activity.BaseActivity

class ActivityRef(val activity: BaseActivity)
