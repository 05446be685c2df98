/*
 * Holds a shop URL and a list of discover items, each with a name, an image URI and optional guide
 * data; both fields default to empty.
 */
package app.discover

class DiscoverState(
    val shopUrl: String = "",
    val list: List<DiscoverState.DiscoverItem> = emptyList(),
) {
    data class DiscoverItem(
        val name: String,
        val imgUri: android.net.Uri,
        val data: com.lib.framework.bean.RemoteGuideBean? = null,
    )
}
