package app.home

import app.web.fragment.BaseWebFragment

class H5GameHomeFragment : BaseWebFragment() {

    /**
     * A getter, so the fixed URL is returned on each access rather than stored.
     */
    override val url: String get() = "https://h5.example"
    override val screenName: String
        get() = "H5GameHomePage"
}
