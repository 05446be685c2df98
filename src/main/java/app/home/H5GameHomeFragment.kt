/*
 * Web fragment that supplies a fixed page address and screen name.
 */
package app.home

import app.web.fragment.BaseWebFragment

class H5GameHomeFragment : BaseWebFragment() {

    override fun getUrl(): String = "https://h5.example"
    override fun getScreenName(): String = "H5GameHomePage"
}
