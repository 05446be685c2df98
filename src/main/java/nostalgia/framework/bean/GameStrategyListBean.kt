package nostalgia.framework.bean

/**
 * The remote config gameStrategyList: pages under rootpath. Gson can leave any field null, so
 * the checks take them as nullable.
 */
data class GameStrategyListBean(val rootpath: String = "", val data: List<Data> = emptyList()) {
    fun isValid() = !(rootpath as String?).isNullOrEmpty() && (data as List<Data>?) != null

    /**
     * One page: url and thumbnail are paths under rootpath, filename names a built-in ROM.
     */
    data class Data(
        val title: String? = null,
        val filename: String? = null,
        val thumbnail: String? = null,
        val url: String? = null
    ) {
        fun isValid() = !url.isNullOrEmpty() && !thumbnail.isNullOrEmpty()
    }
}
